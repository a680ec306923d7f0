/*
 * Builds one of four alert dialogs for MainActivity, chosen by a DialogMode set before the
 * fragment is shown. For marker details the caller also sets the marker, and for delete-all it
 * sets the map and item layer. onCreateDialog then dispatches to a builder and returns null when a
 * needed field is missing or a builder throws. The marker dialog either offers web searches on the
 * marker title or loads the stored item from DBSqLite and offers edit and delete. The delete-all
 * dialog empties the table and redraws the map, and the static alert flag is shared by every
 * instance.
 */
package mapsecond.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import mapsecond.app.MainActivity;
import mapsecond.app.R;
import mapsecond.app.UpdateFormActivity;
import mapsecond.layer.ItemListsLayer;
import mapsecond.layer.MapItemBeans;

/**
 * カスタムダイアログ使用クラス
 */
public class CustomDialogFragment extends DialogFragment {
    
	/**
	 * These values equal the positions of the three search entries in the items array built in
	 * showMarkerInfo, which is how onClick maps a tapped row to a search.
	 */
	private static final int SEARCH_GOOGLE = 0; 
    private static final int SEARCH_YAHOO  = 1;
    private static final int SEARCH_IMAGE  = 2;
	public enum DialogMode { MARKER_INFO, NO_SIGNAL_ALART, UNDER_VERSION, CONFIRM_ALL_DELETE };
	/**
	 * Defaults to marker info, so a fragment shown without setMode needs a marker to produce a
	 * dialog.
	 */
	private DialogMode mMode = DialogMode.MARKER_INFO;
	
	/**
	 * Static, so one value is shared by every instance and is read here only by log lines and the
	 * static getter.
	 */
	private static boolean mIsAlertDialog = false;
    
	private MainActivity mContext;
	private GoogleMap mMap = null;
	private ItemListsLayer mItemListsLayer = null;
	private Marker mMarker = null;
	private DBSqLite mDBSqLite;
	
	
	/**
	 * コンストラクタ
	 */
	public CustomDialogFragment( Context context ) {
		
		// DBSqLite.getInstance is fetched once here and reused by both marker-dialog branches that
		// touch the database.
		mContext = (MainActivity) context;
		mDBSqLite = DBSqLite.getInstance( context );
	}

	/**
	 * Used when the system recreates a shown dialog, as after a rotation. Such a copy has no
	 * context, marker or map, so it removes itself; the new activity shows its dialogs anew.
	 */
	public CustomDialogFragment() {
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		// Only the no-argument constructor leaves mContext null. setShowsDialog(false) keeps the
		// fragment from building a dialog out of the empty fields before dismiss removes it.
		if ( mContext == null ) {
			setShowsDialog( false );
			dismiss();
		}
	}
	
	/**
	 * Dialogを表示する処理を実装します。
	 * DialogFragments.show()メソッドが呼ばれた後、自動的に呼び出されます。
	 */
	@Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
		
		Dialog dialog = null;

		// Any exception is logged as an error and swallowed, leaving dialog null.
		try {
			// Each case checks only the fields its builder dereferences, so a missing marker, map
			// or layer leaves dialog null.
			switch ( mMode ) {
			case MARKER_INFO:
				if ( mMarker != null ) {
					dialog = showMarkerInfo();
				}
		    	break;
			case NO_SIGNAL_ALART:
				dialog = showNoSignalAlart();
				break;
			case UNDER_VERSION:
				dialog = showUnderVersion();
		    	break;
			case CONFIRM_ALL_DELETE:
				if ( mMap != null && mItemListsLayer != null ) {
					dialog = confirmAllDelete();
				}
		    default :
		        break;
			}
		} catch ( Exception e ) {

			Logger.log( Logger.error, this.getClass().getName(),
					"----------onCreateDialog--------- error!!! :" + e.toString() );
		}
		
		return dialog;
	}
	/**
	 * マーカー情報を表示する
	 * @return ダイアログ
	 */
	private Dialog showMarkerInfo() {

		// 表示情報
		final CharSequence[] items;
		String message;
		final String[] info;
		final String title;
		
		Logger.log( Logger.debug, this.getClass().getName(),
			"showUnderVersion mIsAlertDialog: " + mIsAlertDialog );
		
		AlertDialog.Builder dialog = new AlertDialog.Builder( mContext );
		
		// 共通部
		dialog.setTitle( mMarker.getTitle() );
		dialog.setIcon( mContext.getResources().getDrawable( android.R.drawable.ic_dialog_dialer ) );
		dialog.setNegativeButton( mContext.getString( R.string.dialog_close ), null );
		
		title = mMarker.getTitle();
		
		// An empty snippet or one starting with sort gets the search list, and any other snippet
		// is used to look up a stored item. A snippet of one to three characters makes substring
		// throw; onCreateDialog catches this, so no dialog appears.
		if ( mMarker.getSnippet().isEmpty() || "sort".equals( mMarker.getSnippet().substring( 0, 4 ) ) ) {
			/**
	 		 *  ソート時
	 		 */
			items = new CharSequence[] { 
				mContext.getString( R.string.dialog_search_google ),
				mContext.getString( R.string.dialog_search_yahoo ),
				mContext.getString( R.string.dialog_search_image ) };
			
			dialog.setItems( items, new DialogInterface.OnClickListener() {
	
				@Override
				public  void onClick( DialogInterface dialog, int which ) {
					
					String url;
    				Intent intent;

					Logger.log( Logger.debug, this.getClass().getName(), 
		                	"DialogInterface OnClickListener onClick which: " + which );
					
					// 選択された項目で分岐処理
					switch ( which ) {
					case SEARCH_GOOGLE:
						
						// Uri.encode percent-encodes the title before it is appended, so a title
						// such as A B becomes A%20B in the query.
						url = new String( mContext.getString( R.string.dialog_google_url ) + "&q=" + Uri.encode( title ) );
		            	intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
		                mContext.startActivity( intent );
						break;
					case SEARCH_YAHOO:
						// Both Yahoo URLs declare ei=UTF-8, which matches the UTF-8
						// percent-encoding that Uri.encode produces.
						url = new String( mContext.getString( R.string.dialog_yahoo_url ) + "&ei=UTF-8&p=" + Uri.encode( title ) );
		            	intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
		                mContext.startActivity( intent );
						break;
					case SEARCH_IMAGE:
						url = new String( mContext.getString( R.string.dialog_yahoo_image_url ) + "&ei=UTF-8&p=" + Uri.encode( title ) );
		            	intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
		                mContext.startActivity( intent );
						break;
					default:
						break;
					}
				}
	        });
		} else {
			/**
			 *  ソート以外時
			 */
			MapItemBeans item = mDBSqLite.selectDB( 
				String.valueOf( mMarker.getPosition().latitude ), mMarker.getSnippet() );
			// The row is looked up by the marker's latitude as text plus its snippet. With no
			// match the method returns null and onCreateDialog shows nothing.
			if ( item == null ) {
				Logger.log( Logger.error, this.getClass().getName(),
					"onMarkerClick item is null" );
				return null;
			}
			// The order title, time, address, latitude, longitude, date is a contract: the indexes
			// below, UpdateFormActivity and deleteDB all read it.
			info = new String[] {item.getTitle(),item.getTime(),item.getAddress(),item.getLatLng().latitude+"",item.getLatLng().longitude+"",item.getDate()};
			Logger.log( Logger.debug, this.getClass().getName(),
				"onMarkerClick title: " + info[0] + ""
				+ " time: " + info[1] + ""
				+ " address: " + info[2] + ""
				+ " latitude: " + info[3] + ""
				+ " longitude: " + info[4] + ""
				+ " date: " + info[5] );
			
			// 時間が入っている場合のみタグを付与する
			if ( info[1].length() > 0 ) {
				// With a time, the time and address format strings are concatenated and filled
				// with time, then address. An empty time uses the address format alone with only
				// the address.
				message = String.format( mContext.getString( R.string.item_message_time )
					+ mContext.getString( R.string.item_message_address ), 
						info[1], info[2] );
			} else {
				 message = String.format( mContext.getString( R.string.item_message_address ), info[2] );
			}
	        
			dialog.setMessage( message );
			dialog.setNeutralButton( mContext.getString( R.string.dialog_edit ), new DialogInterface.OnClickListener() {
	
				@Override
	            public void onClick( DialogInterface dialog, int which ) {
					
					Logger.log( Logger.debug, this.getClass().getName(), 
	                	"showItemDialog dialogUpdate onClick dialog: " +  dialog);
	                
	                Intent intent = new Intent( mContext, UpdateFormActivity.class );
	                
	                // The whole six-field array is passed, so the edit form receives the same
	                // ordered values the delete button uses.
	                intent.putExtra( mContext.getString( R.string.item_intent_all ), info );
	                
	                if ( intent != null ) {
	                	
	                    // The request code marks this edit in the activity's result.
	                    mContext.startActivityForResult( intent, MainActivity.CODE_UPDATEITEM );
	                }
	            }
	        });
			
			dialog.setPositiveButton( mContext.getString( R.string.dialog_delete ), new DialogInterface.OnClickListener() {
	
				@Override
	            public void onClick( DialogInterface dialog, int which ) {
	            	
	            	Logger.log( Logger.debug, this.getClass().getName(), 
	                	"showItemDialog dialogDelete onClick dialog: " +  dialog);
	            	
	            	// The marker is removed from the map only when deleteDB reports more than zero
	            	// rows, so a delete that removes nothing leaves the pin showing.
	            	long deleteResult = mDBSqLite.deleteDB( info );
	            	
	            	if ( deleteResult > 0 ) {
	            		
	            		mMarker.remove();
	            	}
	            }
	        });
		}
		
		return dialog.create();
	}
	/**
	 * ノーシグナルを表示する
	 * @return ダイアログ
	 */
	private Dialog showNoSignalAlart() {
		
		Logger.log( Logger.debug, this.getClass().getName(),
			"showNoSignalAlart mIsAlertDialog: " + mIsAlertDialog );
			
	    Logger.log( Logger.debug, this.getClass().getName(), 
	    	"showNoSignalAlart create!!! mContext: " + mContext );
	    
		AlertDialog.Builder dialog = new AlertDialog.Builder( mContext );
		    
		dialog.setTitle( mContext.getString( R.string.warn_wave_title ) );
		dialog.setMessage( mContext.getString( R.string.warn_wave_message ) );
		dialog.setIcon( mContext.getResources().getDrawable( android.R.drawable.ic_menu_close_clear_cancel ) );
		dialog.setPositiveButton( mContext.getString( R.string.dialog_ok ), new DialogInterface.OnClickListener() {  
		          
			@Override  
		    public void onClick( DialogInterface dialog, int which ) {
				
				Logger.log( Logger.debug, this.getClass().getName(),
					"showNoSignalAlart Positive onClick which: " + which );
			}	
		});
		
	    Logger.log( Logger.debug, this.getClass().getName(), 
	    	"showNoSignalAlart before show mContext.isFinishing():" + mContext.isFinishing() );
	    
	    return dialog.create();
	}
	/**
	 * アップデートの促しを表示する
	 * @return ダイアログ
	 */
	private Dialog showUnderVersion() {
		
		Logger.log( Logger.debug, this.getClass().getName(),
			"showUnderVersion mIsAlertDialog: " + mIsAlertDialog );
		
		AlertDialog.Builder dialog = new AlertDialog.Builder( mContext );
	    
		dialog.setTitle( mContext.getString( R.string.warn_version_title ) );
		dialog.setMessage( mContext.getString( R.string.warn_version_message ) );
		dialog.setIcon( mContext.getResources().getDrawable( android.R.drawable.ic_menu_close_clear_cancel ) );
		dialog.setPositiveButton( mContext.getString( R.string.dialog_ok ), new DialogInterface.OnClickListener() {  
	          
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				
				Logger.log( Logger.debug, this.getClass().getName(),
					"showUnderVersion Positive onClick which: " + which );
			}	
		});
		
		return dialog.create();
	}

	/**
	 * 全削除確認を促しを表示する
	 * @return ダイアログ
	 */
	private Dialog confirmAllDelete() {
		
		Logger.log( Logger.debug, this.getClass().getName(),
			"showUnderVersion mIsAlertDialog: " + mIsAlertDialog );
		
		AlertDialog.Builder dialog = new AlertDialog.Builder( mContext );
	    
		dialog.setTitle( mContext.getString( R.string.confirm_all_delete_title ) );
		dialog.setMessage( mContext.getString( R.string.confirm_all_delete_message ) );
		dialog.setIcon( mContext.getResources().getDrawable( android.R.drawable.ic_menu_delete ) );
		// OK sits on the neutral button and Cancel on the positive one, so the deleting action is
		// the neutral click.
		dialog.setNeutralButton( mContext.getString( R.string.dialog_ok ), new DialogInterface.OnClickListener() {
			
			@Override
	        public void onClick( DialogInterface dialog, int which ) {
	            
				Logger.log( Logger.debug, this.getClass().getName(), 
	            	"showItemDialog dialogUpdate onClick which: " +  which);
	            
	            DBSqLite dbSqLite = DBSqLite.getInstance( mContext );
	            // Only when at least one row was deleted is every map overlay cleared and the item
	            // layer redrawn through showMapItemList. An already empty table leaves the map as
	            // it is.
	            long deleteResult = dbSqLite.deleteAllDB();
	            
	            if ( deleteResult > 0 ) {
	            	
	            	mMap.clear();
	            	mItemListsLayer.showMapItemList();
	            }
	        }
	    });
		
		dialog.setPositiveButton( mContext.getString( R.string.item_cancel ), new DialogInterface.OnClickListener() {  
	          
			@Override  
		    public void onClick( DialogInterface dialog, int which ) {
				
				Logger.log( Logger.debug, this.getClass().getName(),
					"showUnderVersion Positive onClick which: " + which );
			}	
		});
		
		return dialog.create();
	}
	
	/**
	 * These setters take effect only if called before onCreateDialog runs, which happens after
	 * show.
	 */
	public void setMode( DialogMode mode ) { mMode = mode; }
	public void setMarker( Marker marker ) { mMarker = marker; };
	public void setMapInfo( GoogleMap map, ItemListsLayer itemListsLayer ) {
		
		mMap = map;
		mItemListsLayer = itemListsLayer;
	}

	public static boolean isAlertDialog() { 
		return mIsAlertDialog; 
	}
	public static void setIsAlertDialog( boolean isAlertDialog ) { 
		mIsAlertDialog = isAlertDialog; 
	}
}
