/*
 * Runs the cloud shelf screen and the static steps that sync the local shelf with a user's shelf
 * held by a SOAP web service and with book files in a Baidu PCS folder. onResume shows either the
 * login button or, for a logged-in user, the sync and file-list buttons; the listeners and handler
 * are each given this activity. mergeServerShelf fetches the server shelf, flags local rows for
 * upload and inserts missing rows, writing local ids into the returned list. downloadNewFiles and
 * uploadShelf then use that list to translate folder ids, and progress text is posted to a Handler
 * as message 275.
 */
package com.privatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.pcs.PcsClient;
import com.baidu.pcs.PcsFileEntry;
import com.baidu.pcs.exception.PcsException;
import com.baidu.pcs.http.HttpHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.privatra.entity.BaiduAccessEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.HszwShelfEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.entity.UserEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.FileCache;
import com.privatra.util.NetUtils;
import com.privatra.util.WebServiceClient;
import com.privatra52416.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CloudShelf extends Activity {
    ProgressDialog progressDialog;
    /**
     * Only read by startSyncProgress: while true, the dialog is still shown but the method returns
     * false.
     */
    boolean pendingSync = false;
    Button loginButton;
    Button downloadButton;
    Button fileListButton;
    Handler handler;
    static Context appContext;
    /**
     * Set in onResume and read by startSyncProgress, so a sync must not start before the first
     * onResume.
     */
    GlobalDATA globalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored statically for this screen's listeners; it holds the most recently created
        // instance. The static sync methods below use the application, as they also run from
        // the shelf and the cloud file list when this screen was never opened.
        appContext=this;
        setContentView(R.layout.cloudshelf);
        loginButton = (Button) this.findViewById(R.id.cloud_login);
        loginButton.setOnClickListener(new CloudShelfLoginListener(this));
        fileListButton=(Button)this.findViewById(R.id.cloud_gotoFileList);
        fileListButton.setOnClickListener(new CloudShelfFileListListener(this));
        downloadButton = (Button) this.findViewById(R.id.cloud_downloadFile);
        downloadButton.setOnClickListener(new CloudShelfSyncListener(this));
        this.handler = new CloudShelfHandler(this);
	}

    @Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this); //for umeng profile
		TextView accountNameView = (TextView)this.findViewById(R.id.page_account);
        // All three buttons are hidden first so that each resume sets visibility from the current
        // login state alone.
        loginButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        fileListButton.setVisibility(View.GONE);
        globalData = ((GlobalDATA) getApplication());
        globalData.getDATA(appContext);
	    // A user counts as logged in only when userEntity is non-null and its ID is not 0;
	    // startSyncProgress applies the same test.
	    if (globalData.userEntity != null && globalData.userEntity.ID !=0) {
        	accountNameView.setText(appContext.getString(R.string.cloudshelf_account)+globalData.userEntity.Name);
        	accountNameView.setTextColor(getResources().getColor(R.color.link));
        	accountNameView.setOnClickListener(new CloudShelfUserInfoListener(CloudShelf.this));
        	downloadButton.setVisibility(View.VISIBLE);
        	fileListButton.setVisibility(View.VISIBLE);
        	accountNameView.setVisibility(View.VISIBLE);
        } else {
        	loginButton.setVisibility(View.VISIBLE);
        	accountNameView.setText(R.string.login_nologin);
        	accountNameView.setTextColor(Color.BLACK);
        	// The listener is removed so the hidden account line does nothing when tapped after
        	// logout; INVISIBLE still keeps its layout space.
        	accountNameView.setOnClickListener(null);
        	accountNameView.setVisibility(View.INVISIBLE);
        }
	}
	
	// start process progress dialog
    final boolean startSyncProgress(){
    	//check network and login
    	if(!NetUtils.isNetworkAvailable(appContext)){
    		// Returns true only when there is a network, a user is logged in, the dialog was not
    		// already showing and pendingSync is false. Every other case returns false, and the
    		// first two also show a toast.
    		Toast.makeText(appContext, R.string.network_noconnection, Toast.LENGTH_SHORT).show();
        	return false;
    	}
    	if(globalData.userEntity==null || globalData.userEntity.ID==0){
    		Toast.makeText(appContext, R.string.login_nologin, Toast.LENGTH_SHORT).show();
        	return false;
    	}
    	//start process show on cloudshelf activity
    	if (progressDialog == null) {
    		// Created once and then reused; its single button goes to
    		// CloudShelfDialogConfirmListener.
    		progressDialog = new ProgressDialog(appContext);
    		progressDialog.setCancelable(true);
    		progressDialog.setButton(appContext.getString(R.string.backgroundwork),new CloudShelfDialogConfirmListener(this));
    	}
		progressDialog.setMessage(appContext.getString(R.string.cloudshelf_asyning));
		// Acts as a toggle: a call made while the dialog is showing dismisses it and reports no
		// sync to start.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
        	return false;
		}else{
			progressDialog.show();
			if(!pendingSync)
				return true;
		}
    	return false;
	}

    //Bind baidu account
    public void showBindBaiduDialog(){
    	// The negative button has a null listener, so choosing later only closes the dialog.
    	AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		builder.setTitle(appContext.getString(R.string.prompt));
		builder.setMessage(R.string.cloudshelf_bindbaidu_msg);
		builder.setPositiveButton(appContext.getString(R.string.bindnow), new CloudShelfBaiduLoginListener(this));
		builder.setNegativeButton(appContext.getString(R.string.later), null);
		builder.show();
    }

    
////////////////////////////////sync process method///////////////////////////////////////////////////
    //merge the server shelf into the local shelf
    public static ArrayList<HszwShelfEntity> mergeServerShelf(List<ShelfEntity> localShelfList,int userID){
    	//get userid=userID shelf from server
    	Object objects=WebServiceClient.invokeSoap("GetUserShelf", new HszwShelfEntityListType().getType(), 
    			new String[]{"userid"}, new String[]{Integer.toString(userID)});
    	// The SOAP result is cast straight to the list type that mergeServerShelf returns.
    	ArrayList<HszwShelfEntity> hszwEntityArrayList=(ArrayList<HszwShelfEntity>)objects;
    	BookDatabase db = BookDatabase.getInstance(GlobalDATA.getInstance());
    	// Book entries (bookid > 0) match local rows by bookid. A match is flagged for upload when
    	// its folder differs or when it is ahead: a higher chapterid, or the same chapterid and a
    	// greater pos. Example: local chapter 5 pos 100 against server chapter 5 pos 80 stops the
    	// search and adds nothing, while local chapter 4 leaves needAddNew true, so the server's
    	// position is inserted.
    	for (HszwShelfEntity hszwEntity:hszwEntityArrayList){
    		boolean needAddNew=true;
    		boolean toUpdateParent=true;
    		if(localShelfList!=null){
	    		for (ShelfEntity entity:localShelfList){
	    			if(hszwEntity.bookid>0){
		    			if (entity.getBookid()==hszwEntity.bookid){
		    				entity.setNeedupload(false);
		    				// A folder mismatch also keeps the server's folder from being applied
		    				// to the inserted row below.
		    				if(entity.getParentId()!=getIdByChapterId(hszwEntity.parentid,hszwEntityArrayList)){
		    					entity.setNeedupload(true);
		    					toUpdateParent=false;
		    				}
		    				//compare chapterid
		    				if (entity.getChapterid()>hszwEntity.chapterid){
		    					needAddNew=false;
		    					entity.setNeedupload(true);
		    					break;
		    				}else if(entity.getChapterid()==hszwEntity.chapterid){
		    					if( entity.getPos()>hszwEntity.pos){
		    						needAddNew=false;
		    						entity.setNeedupload(true);
				    				break;
		    					}
		    				}
		    			}
	    			}else if (hszwEntity.bookid==-1){
	    				// Folder entries (bookid == -1) match a local folder row (filetype 1) only
	    				// when both the name and the mapped parent are the same.
	    				if (entity.getFiletype()==1 && hszwEntity.getBookName().equals(entity.getBookname())){
	    					if (getIdByChapterId(hszwEntity.parentid,hszwEntityArrayList)==entity.getParentId()){
	    						needAddNew=false;
		    					entity.setNeedupload(false);
		    					// Links the server folder to the local row, so that later
		    					// getIdByChapterId lookups for this folder return the local id.
		    					hszwEntity.id=entity.getId();
				    			break;
	    					}
	    				}
	    			}
	    		}
    		}
    		// Reached when nothing matched or the server is not behind; the row is written with
    		// the server's chapterid and pos.
    		if(needAddNew){
    			if(hszwEntity.bookid>0){
    				hszwEntity.id=(int) db.insertShelfBook(hszwEntity.bookid, hszwEntity.name, hszwEntity.chapterid, hszwEntity.pos, "",
    						hszwEntity.getImgUrl(), 0.1f, new Date());
    				db.deleteBookMark(0, hszwEntity.bookid);
    				if(toUpdateParent && hszwEntity.parentid>0)
    					db.moveToParent(hszwEntity.id, getIdByChapterId(hszwEntity.parentid,hszwEntityArrayList));
    			}
    			else if (hszwEntity.bookid==-1) {
    				ShelfEntity entity=new ShelfEntity();
    				entity.setBookname(hszwEntity.getBookName());
    				entity.setFiletype(1);
    				// Starts from the server's raw parent id and, when it is positive, replaces it
    				// with the mapped local folder id.
    				entity.setParentId(hszwEntity.parentid);
    				if(hszwEntity.parentid>0)
    					entity.setParentId(getIdByChapterId(hszwEntity.parentid,hszwEntityArrayList));
					entity.setShelfmod(1);
					// Storing the new local id here lets folders and books later in the list
					// resolve this folder.
					hszwEntity.id=(int)db.addShelfEntity(entity);
    			}
    		}
    	}
    	// The entries now carry local ids wherever they were linked or inserted above.
    	return hszwEntityArrayList;
    }
    
    /**
     * Treats a folder entry's chapterid as the server folder key and returns the id it currently
     * holds, which mergeServerShelf sets to the local row id. Example: with a folder {chapterid 7,
     * id 12}, key 7 gives 12 and key 8 gives 0, which callers treat as no folder.
     */
    private static int getIdByChapterId(int chaptereId,ArrayList<HszwShelfEntity> shelfEntities){
    	for(HszwShelfEntity entity:shelfEntities){
    		if (entity.bookid==-1 && entity.chapterid==chaptereId) 
    			return entity.id;
    	}
    	return 0;
    }

    /**
     * The reverse lookup: a local folder id gives the server key, and 0 when there is no folder
     * entry with that id.
     */
    private static int getChapterIdById(int id,ArrayList<HszwShelfEntity> shelfEntities){
    	for(HszwShelfEntity entity:shelfEntities){
    		if (entity.bookid==-1 && entity.id==id) 
    			return entity.chapterid;
    	}
    	return 0;
    }
    
    //upload to baidu server files
    public static void uploadLocalFiles(PcsClient targetClient,List<ShelfEntity> localShelfList,List<PcsFileEntry> fileEntries,Handler handler) throws PcsException{
    	// Only local files are considered, not online books (bookid > 0) and not folders (filetype
    	// 1). Each is matched against server file names by exact name, and a file that is missing
    	// on the server is uploaded under its book name. A PcsException ends the loop and reaches
    	// the caller.
    	if(localShelfList!=null){
	    	for (ShelfEntity entity:localShelfList){
	    		if(entity.getBookid()<=0 && entity.getFiletype()!=1){
	    			//check localfile exist in server fileEntries
	    			boolean isExistsInServer=false;
	    			// fileEntries is iterated without a null check, so callers must pass a list.
	    			for (PcsFileEntry fileEntry:fileEntries){
	    		    	if(fileEntry.getServerFilename().equals(entity.getBookname())){
	    		    		isExistsInServer=true;
	    		    		break;
	    		    	}
	    		    }
	    			if(!isExistsInServer){
	    				//if local file not in server fileEntries, upload it
	    				handler.sendMessage(handler.obtainMessage(275,0,0,
	    						GlobalDATA.getInstance().getString(R.string.cloudshelf_uploadfile)+entity.getBookname()));
	    				targetClient.uploadFile(entity.getBookfile(), "/apps/hsapp/", entity.getBookname());
	    			}
	    		}
	    	}
    	}
    }
    //download new files from baidu server into the local download cache
    public static void downloadNewFiles(PcsClient targetClient,FileCache fileCache,List<ShelfEntity> localShelfList,
    		List<PcsFileEntry> fileEntries,ArrayList<HszwShelfEntity> shelfEntries,Handler handler) throws PcsException{
    	// Only server files, not directories, that match a non-book shelf entry by localbookname
    	// are handled. A local row of the same name stays flagged for upload unless its chapterid
    	// and pos are both at or behind the server's. With no local row, the file is downloaded
    	// into the cache, and its row goes into the folder the server names.
    	for (PcsFileEntry fileEntry:fileEntries){
    		//sub folder continue;
    		if(fileEntry.isDir())continue;
    		// Each server file is checked against every non-book shelf entry, so localbookname
    		// must be non-null on those entries.
    		for(HszwShelfEntity hszwEntity:shelfEntries){
    			//book entity continue;
    			if(hszwEntity.bookid>0) continue;
    			//server file matches this shelf entry
	    		if(hszwEntity.localbookname.equals(fileEntry.getServerFilename())){
	    			//view the local has file ,compare pos;
	    			boolean isExistLocal=false;
	    			//1.check exist ,set needupload=true; 2.isExist==true check chapter && pos
	    			if(localShelfList!=null){
	    				for (ShelfEntity localShelfEntity:localShelfList){
	    					if(hszwEntity.localbookname.equals(localShelfEntity.getBookname())){
	    						// Example: local chapter 3 pos 50 against server chapter 3 pos 80
	    						// clears the flag and inserts the server position. Local chapter 2
	    						// pos 900 against server chapter 3 pos 80 stays flagged, because
	    						// both values must be at or behind the server's.
	    						isExistLocal=true;
	    						//set needupload=true;
	    						localShelfEntity.setNeedupload(true);
	    						//compare chapter and pos
	    						if(localShelfEntity.getChapterid()<=hszwEntity.chapterid
	    								&& localShelfEntity.getPos()<=hszwEntity.pos){
	    							localShelfEntity.setNeedupload(false);//set not need update
	    							// When pos is equal, nothing is inserted; only a strictly
	    							// greater server pos adds a row.
	    							if(localShelfEntity.getPos()<hszwEntity.pos){
	    								//insert book shelf data
	    								hszwEntity.id=(int) BookDatabase.getInstance(GlobalDATA.getInstance()).addLocalBook(localShelfEntity.getBookfile(), localShelfEntity.getBookname(), 
	    										hszwEntity.chapterid, hszwEntity.pos, 0.1f, new Date());
	    							}
	    							// The parent check runs only when the local row is not ahead.
	    							// A different parent flags an upload, while a matching
	    							// positive parent is applied through moveToParent.
	    							int parentid=getIdByChapterId(hszwEntity.parentid, shelfEntries);
	    							if(localShelfEntity.getParentId()!=parentid)
	    								localShelfEntity.setNeedupload(true);//update local parent info;
	    							else if(hszwEntity.parentid>0)
	    								BookDatabase.getInstance(GlobalDATA.getInstance()).moveToParent(localShelfEntity.getId(),parentid);
	    						}
	    						// Only the first local row with this name is considered.
	    						break;
	    					}
	    				}
	    			}
	    			//server has new file ,if isExistLocal==false download from server;
	    			if(!isExistLocal){
		    			String loaclCacheDir=fileCache.getRootPath()+"download/";
			    		// isInsideFolder keeps a server name that resolves outside download/ (for
			    		// example one with "../") from being written, and a file already in the
			    		// cache is not downloaded again.
			    		if(isInsideFolder(loaclCacheDir, fileEntry.getServerFilename())
			    				&& !fileCache.fileExists(loaclCacheDir, fileEntry.getServerFilename())){
			    			handler.sendMessage(handler.obtainMessage(275,0,0,
			    					GlobalDATA.getInstance().getString(R.string.cloudshelf_downfile)+fileEntry.getServerFilename()));
			    			targetClient.downloadToFile(fileEntry.getPath(), loaclCacheDir+fileEntry.getServerFilename());
			    			// The new row takes the server's chapter and pos, and its id is stored
			    			// back so later folder lookups see it.
			    			hszwEntity.id=(int) BookDatabase.getInstance(GlobalDATA.getInstance()).addLocalBook(loaclCacheDir+fileEntry.getServerFilename(),
									fileEntry.getServerFilename(),hszwEntity.chapterid,hszwEntity.pos,0.1f, new Date());
			    			if(hszwEntity.parentid>0)
			    				BookDatabase.getInstance(GlobalDATA.getInstance()).moveToParent(hszwEntity.id,getIdByChapterId(hszwEntity.parentid, shelfEntries));
			    			// Cover scanning runs on its own thread, so the sync does not wait for
			    			// it.
			    			FileList.scanFileAsync(new File(loaclCacheDir+fileEntry.getServerFilename()), GlobalDATA.getInstance());
			    		}
	    			}
	    		}
	    	}
	    }
   }
    
    //true when the named file resolves to a location inside the given folder
    private static boolean isInsideFolder(String folder, String name){
    	// Canonical paths resolve ".." and links before the compare. The added separator stops a
    	// sibling such as download2/ from passing as a prefix of download. Example: folder
    	// /sd/app/download/ with name "../a.txt" resolves to /sd/app/a.txt, which returns false.
    	try{
    		String base=new File(folder).getCanonicalPath();
    		String target=new File(folder, name).getCanonicalPath();
    		return target.startsWith(base+File.separator);
    	}catch (IOException e) {
    		// A path that cannot be resolved counts as outside, so that file is skipped.
    		return false;
    	}
    }
    
    //upload local shelfList to server 
    public static void uploadShelf(List<ShelfEntity> shelfList,int userId,ArrayList<HszwShelfEntity> hszwEntities){
    	if(shelfList!=null){
    		ArrayList<HszwShelfEntity> uploadEntities=new ArrayList<HszwShelfEntity>();
    		for(int i = 0; i < shelfList.size(); i++) { 
    			ShelfEntity entity = shelfList.get(i);
    			// Only rows whose needupload flag is set are sent; mergeServerShelf and
    			// downloadNewFiles set that flag on the same list objects.
    			if(entity.getNeedupload()){
    				HszwShelfEntity hSZWShelfEntity=new HszwShelfEntity();
    				hSZWShelfEntity.bookid=entity.getBookid();
    				hSZWShelfEntity.chapterid=entity.getChapterid();
    				hSZWShelfEntity.chaptername=entity.getChaptername();
    				hSZWShelfEntity.name=entity.getBookname();
    				hSZWShelfEntity.pos=entity.getPos();
    				hSZWShelfEntity.id=entity.getId();
    				hSZWShelfEntity.filetype=entity.getFiletype();
    				hSZWShelfEntity.parentid=entity.getParentId();
    				//map the local parent id to the server folder id
    				if(entity.getParentId()>0){
    					// Example: a local parent 12 with a server folder {chapterid 7, id 12} is
    					// sent as 7; if no folder is found, the local parent id is sent unchanged.
    					int chapterId=getChapterIdById(entity.getParentId(), hszwEntities);
    					if(chapterId>0)
    						hSZWShelfEntity.parentid=chapterId;
    				}
    				uploadEntities.add(hSZWShelfEntity);
    			}
    		}
    		//if need upload shelf ,upload to server
    		if (uploadEntities.size()!=0) {
    			Gson gson=new GsonBuilder().create();
    			String shelfJson=gson.toJson(uploadEntities);
        		// The SOAP result is not read.
        		WebServiceClient.invokeSoap("SetUserShelf", new HszwShelfEntityType().getType(), 
        				new String[]{"userid","json"}, new String[]{Integer.toString(userId),shelfJson});
			}
    	}
    }
////////////end sync process method//////////////////////////////////

    
    //get new access_token returns BaiduaccessEntity
    public static BaiduAccessEntity refreshBaiduAccess(GlobalDATA globalData){
    	// Stays empty unless the POST below returns.
    	String jsonStr="";
		try{
			// A null user from GetUserToken returns null before any request to Baidu. Any
			// exception while fetching the token or posting the refresh request is reported
			// through com.umeng.analytics.MobclickAgent.onEvent and also returns null.
			Object obj=WebServiceClient.invokeSoap("GetUserToken", new UserEntityType().getType(), 
					new String[]{"uid"}, new Object[]{globalData.userEntity.ID});
			UserEntity tempEntity=(UserEntity)obj;
			if(tempEntity==null)return null;
			/*
 	 		post params:
 	 		grant_type	该值固定为“refresh_token”
 	 		client_id	应用的API Key
 	 		client_secret	应用的Secret Key
 	 		refresh_token	上面获得的 刷新令牌
			 */
			ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
 	 		// The refresh token comes from the server's stored copy for this user, not from the
 	 		// device.
 	 		params.add(new BasicNameValuePair("refresh_token", tempEntity.BaiduRefreshToken));
 	 		params.add(new BasicNameValuePair("client_id","YOUR_BAIDU_API_KEY"));
 	 		params.add(new BasicNameValuePair("grant_type","refresh_token"));
 	 		params.add(new BasicNameValuePair("client_secret","YOUR_BAIDU_SECRET_KEY"));
			HttpHelper httpHelper = new HttpHelper();
			jsonStr=httpHelper.doPost("https://openapi.baidu.com/oauth/2.0/token", params);
			
		}catch (Exception e) {
			com.umeng.analytics.MobclickAgent.onEvent(GlobalDATA.getInstance(), "baidulogin_getAccess_token:"+e.getMessage());
			return null;
		}
		Gson gson=new Gson();
		// Parsing and the update call below sit outside the try block, so the catch above does not
		// cover them.
		BaiduAccessEntity baiduAccessEntity=gson.fromJson(jsonStr, BaiduAccessEntity.class);
		// Writes the newly issued refresh_token back to the user's server record, identified by
		// login name and password.
		WebServiceClient.invokeSoap("UpdateUserBaiduAccessToken", new UserEntityType().getType(), 
				new String[]{"username","password","baiduAccessToken"},
				new String[]{globalData.userEntity.LoginName,globalData.userEntity.Password,baiduAccessEntity.refresh_token});
		return baiduAccessEntity;
    }
    
}
