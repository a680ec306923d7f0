/*
 * Supplies a fixed two-level list to an ExpandableListView: one group per feature title in
 * mGroupId and exactly one child per group showing the matching description from mChildId. The two
 * static arrays are parallel, so the description for group i is always mChildId[i] and the child
 * position never picks the text. Rows are inflated from two layouts and reused through
 * convertView, with the text rewritten on every call.
 */
package mapsecond.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import mapsecond.app.R;
import mapsecond.util.Logger;

public class ExplainFuncAdapter 
	extends BaseExpandableListAdapter
	{

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	//グループリスト設定
    static final int[] mGroupId = new int[]{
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
	
    //子リスト設定
	static final int[] mChildId = new int[]{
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
	
	 public ExplainFuncAdapter(Context context) {
         super();
         Logger.log(Logger.debug, getClass().getName(), "ExplainFuncAdapter");
         mContext = context;
         mLayoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }
	 @Override
	 public Object getGroup(int groupPosition) {
		 Logger.log(Logger.debug, getClass().getName(), "getGroup groupPosition: "+groupPosition);
		 // Returns the string resource id boxed as an Integer, not the resolved text.
		 return mGroupId[groupPosition];
	 }
	 @Override
	 public Object getChild(int groupPosition, int childPosition) {
		 Logger.log(Logger.debug, getClass().getName(), "getChild groupPosition: "+groupPosition+" childPosition: "+childPosition);
	     //各グループの子は1件のみのため、グループ位置で説明文を選ぶ
	     return mChildId[groupPosition];
	 }
	 @Override
	 public long getGroupId(int groupPosition) {
		 Logger.log(Logger.debug, getClass().getName(), "getGroupId groupPosition: "+groupPosition);
		 // Ids are just positions and hasStableIds returns false, so the list view does not rely
		 // on ids to track rows across data changes.
		 return groupPosition;
	 }
	 @Override
	 public long getChildId(int groupPosition, int childPosition) {
		 Logger.log(Logger.debug, getClass().getName(), "getChildId childPosition: "+childPosition);
	     return childPosition;
	 }
	 @Override
	 public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		 Logger.log(Logger.debug, getClass().getName(), "getGroupView groupPosition: "+groupPosition + " isExpanded: "+isExpanded);
             
		 // A recycled row is reused as it is and only its text is reset below, so any other
		 // per-row state would carry over from the group that used the row before.
		 if(convertView == null){
			 convertView = mLayoutInflater.inflate(R.layout.inflater_group, null);
		 }
		 TextView text = (TextView)convertView.findViewById(R.id.inflate_text);
		 // setText with an int treats it as a resource id, so the title is resolved here without
		 // getString.
		 text.setText(mGroupId[groupPosition]);	 
	     return convertView;
	 }
	 @Override
	 public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		 Logger.log(Logger.debug, getClass().getName(), "getChildView groupPosition: "+groupPosition + " childPosition: "+childPosition + " isLastChild: "+isLastChild);
	       
		 if(convertView == null){
			 convertView = mLayoutInflater.inflate(R.layout.inflater_child, null);
		 }
		 TextView text = (TextView)convertView.findViewById(R.id.inflate_text);
		 // The four leading spaces indent the description under its title.
		 text.setText("    "+mContext.getString(mChildId[groupPosition]));	 
	     return convertView; 
	 }
	 @Override
	 public int getGroupCount() {
	     return mGroupId.length;
	 }
	 @Override
	 public int getChildrenCount(int groupPosition) {
	     // Every group has exactly one child, its description.
	     return 1;
	 }
	 @Override
	 public boolean hasStableIds() {
		 Logger.log(Logger.debug, getClass().getName(), "hasStableIds");
	     return false;
	 }
	 @Override
	 public boolean isChildSelectable(int groupPosition, int childPosition) {
		 Logger.log(Logger.debug, getClass().getName(), "isChildSelectable");
	     // Returning false marks description rows as not selectable, so the list treats them as
	     // disabled items and taps on them are not handled as child clicks.
	     return false;
	 }

}
