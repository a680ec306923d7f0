/*
 * Wraps ExpandableListView so that, when inflated from XML, it installs an ExplainFuncAdapter
 * listing fixed feature titles with their descriptions and hides the default expand arrow. All
 * setup happens in the constructor; the listener setters only forward to the framework and log.
 * setGroupList builds a map-based copy of the same titles and texts in the two list fields,
 * pairing each title with its description by array index.
 */
package mapsecond.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mapsecond.app.R;
import mapsecond.util.Logger;

//ExpandableListView拡張クラス
public class ExpandableListEx extends ExpandableListView {

	//コンテキスト情報
	private Context mContext; 
	
	//グループリストマップ
	private List<Map<String, String>> mGroupList;
	
	//チャイルドリストマップ
	private List<List<Map<String, String>>> mChildList;
    
    //コンストラクタ
    @SuppressWarnings("deprecation")
	public ExpandableListEx(Context context, AttributeSet attrs) {
        // The layout inflater calls the two-argument constructor, so this setup runs for a list
        // declared in a layout file.
        super(context, attrs);
        Logger.log(Logger.debug, getClass().getName(), "ExpandableListEx");
    	// mContext has to be set before the adapter is built, because getSimpleAdapter hands it to
    	// the adapter for string lookup and row inflation.
    	mContext = context;
    	setAdapter(getSimpleAdapter());
    	// Passing null removes the group indicator icon, so group rows show only what their own
    	// layout draws.
    	super.setGroupIndicator(null);
    }
    
    //グループリスト・チャイルドリストセット
    private void setGroupList(){
    	Logger.log(Logger.debug, getClass().getName(), "setGroupList");
    	// groupId and childId are parallel: entry i of childId is the description for title i, so
    	// both need the same order and length; nine titles give nine groups.
    	int[] groupId = new int[]{
    			R.string.func_title_mylocation,				//現在地表示
    			R.string.func_title_spot,					//気になるスポット
    			R.string.func_title_original_spot,			//オリジナル地点登録
    			R.string.func_title_show_adress,    		//指定地点の住所表示
    			R.string.func_title_search_adress,    	    //住所検索表示
    			R.string.func_title_streetview,    			//ストリートビュー表示
    			R.string.func_title_map_type,    			//地図タイプ変更
    			R.string.func_title_traffic_jam,    		//渋滞情報表示
    			R.string.func_title_measure,			    //距離測定・面積測定
        	};
    	
    	//説明文
    	int[] childId = new int[]{
    			R.string.func_text_mylocation,				//現在地表示
    			R.string.func_text_spot,					//気になるスポット
    			R.string.func_text_original_spot,			//オリジナル地点登録
    			R.string.func_text_show_adress,    			//指定地点の住所表示
    			R.string.func_text_search_adress,    	    //住所検索表示
    			R.string.func_text_streetview,    			//ストリートビュー表示
    			R.string.func_text_map_type,    			//地図タイプ変更
    			R.string.func_text_traffic_jam,    			//渋滞情報表示
    			R.string.func_text_measure,			    	//距離測定
        };
         	
    	int groupListNum = groupId.length;
    	String key = "GROUP_TITLE";
    	// Both lists are created anew on each call, so a repeated call replaces the old entries
    	// instead of appending.
    	mGroupList = new ArrayList<Map<String, String>>();
    	mChildList = new ArrayList<List<Map<String, String>>>();
    	
    	for(int i=0; i<groupListNum; i++){
    		
    		Map<String, String> groupElement = new HashMap<String, String>();
			groupElement.put(key, mContext.getString(groupId[i]));
			mGroupList.add(groupElement);
			
			Logger.log(Logger.debug, getClass().getName(), "setGroupList groupElement: "+ groupElement);
			
			// Each group gets a child list with exactly one map, whose CHILD_TITLE is the
			// description and whose SUMMARY repeats the group title; for i = 0 that pairs the
			// mylocation text with the mylocation title.
			List<Map<String, String>> childElements = new ArrayList<Map<String, String>>();
			Map<String, String> child = new HashMap<String, String>();
			child.put("CHILD_TITLE", mContext.getString(childId[i]));
			child.put("SUMMARY", mContext.getString(groupId[i]));

			childElements.add(child);
			Logger.log(Logger.debug, getClass().getName(), "setGroupList childElements: "+ childElements);
			
			mChildList.add(childElements);
		}
    }
      
    //説明用アダプタ（BaseExpandableListAdapter）生成
    private ExplainFuncAdapter getSimpleAdapter(){    
    	
    	Logger.log(Logger.debug, getClass().getName(), "getSimpleAdapter");
       
       ExplainFuncAdapter explainFuncAdapter = new ExplainFuncAdapter(mContext);

       return explainFuncAdapter;
    }
    
    /**
     * The four listener overrides only delegate to ExpandableListView and add a debug log entry,
     * so behavior matches the base class.
     */
    @Override
    public void setOnChildClickListener(OnChildClickListener onChildClickListener){
    	super.setOnChildClickListener(onChildClickListener);
    	Logger.log(Logger.debug, getClass().getName(), "setOnChildClickListener");
    }   
    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener){
    	super.setOnGroupClickListener(onGroupClickListener);
    	Logger.log(Logger.debug, getClass().getName(), "setOnGroupClickListener");
    }
    @Override
    public void setOnGroupCollapseListener(OnGroupCollapseListener onGroupCollapseListener){
    	super.setOnGroupCollapseListener(onGroupCollapseListener);
    	Logger.log(Logger.debug, getClass().getName(), "setOnGroupCollapseListener");
    }
    @Override
    public void setOnGroupExpandListener(OnGroupExpandListener onGroupExpandListener){
    	super.setOnGroupExpandListener(onGroupExpandListener);
    	Logger.log(Logger.debug, getClass().getName(), "setOnGroupExpandListener");
    }
}
