/*
 * Shows one social post with its pictures, like and reply counts and reply list, and lets the user
 * like it, comment on it, open the author's profile and add or remove the author as a friend.
 * onCreate reads the post id and a mode flag from the intent, binds the views, then requests the
 * post detail, whose callback parses the JSON and fills the views through bindPostDetail. A
 * full-screen loading popup is shown on the first window focus and again for each like or comment,
 * and is dismissed by the matching callback. friendStatus, filled from the detail response,
 * decides whether the friend button adds or deletes a friend and is updated by each of those
 * requests.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.PersonmainActiviity1;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.PostDetailBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.NoScrollGridView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.AppLog;
import unnamed.DensityUtils;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.PhotoGridAdapter;
import unnamed.ResourceUtils;
import unnamed.ResponseAdapter;
import unnamed.StaggeredPostAdapter;

public class TopicDetailActivity extends Activity implements View.OnClickListener{
	
	protected PostDetailBean postDetail;
	private String postId;
	private String userId;
	private String userName;
	private String userIcon;
	private String friendStatus;
	private HttpUtils httpUtils;
	private Context context; 
	/**
	 * Starts true so the first onWindowFocusChanged shows the loading popup once; it is then set
	 * false and never reset.
	 */
	private boolean popupShown = true;
	private PopupWindow loadingPopup;
	/**
	 * Taken from the "sign" extra; when it is 1, the detail callback focuses the comment box and
	 * opens the keyboard.
	 */
	private int mode = 0 ;
	
	LinearLayout rootLayout;
	RelativeLayout personalHead; //整个界面的头部
	private TextView headTitle;
	private ImageButton backButton;
	private ImageButton rightButton;
	
	private RelativeLayout relativeContainer;
	private CircleImageView avatar;
	private Button addFriendButton;
	private TextView nameText;
	private TextView positionText;
	private TextView timeText;
	private TextView contentText;
	private ImageView newsPic;
	private NoScrollGridView picGrid;
	private TextView likeText;
	private TextView replyCountText;
	
	private ArrayList<String> picUrls;
	private PhotoGridAdapter picAdapter;
	private int screenWidth;
	
	private ListView responseList;
	private ResponseAdapter responseAdapter;
	
	private EditText commentInput;
	private ImageButton sendButton;
	
	private LoadingView loadingView;
	

    /**
     * Builds a new full-screen, focusable popup on each call and stores it in loadingPopup,
     * replacing any earlier one; touching its content dismisses it and hides the spinner.
     */
    private void showLoadingPopup(){
    	View loadirngView = View.inflate(getApplicationContext(), R.layout.layout_loading_popu, null);
        loadingView = (LoadingView) loadirngView.findViewById(R.id.loadView);
        loadirngView.setOnTouchListener(new View.OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {

        		loadingPopup.dismiss();
        		loadingView.setVisibility(View.GONE);
        		return false;
        	}
        });
      
    	// The popup is focusable, so while it is up it takes key and touch input instead of the
    	// activity.
    	loadingPopup = new PopupWindow(loadirngView , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    	loadingPopup.setTouchable(true);
    	loadingPopup.setTouchInterceptor(new View.OnTouchListener() {
          @Override
              public boolean onTouch(View v, MotionEvent event) {
             // Returning false lets every touch reach the popup's normal handling, so the content
             // view's listener above still runs.
             return false;
    	  } 
       });
    	loadingPopup.setBackgroundDrawable(new BitmapDrawable());
    	// showAtLocation needs the activity window to be attached, which is why the first call
    	// comes from onWindowFocusChanged rather than onCreate.
    	loadingPopup.showAtLocation(headTitle, Gravity.CENTER, 0, 0);  

    }
    /**
     * Opens the photo viewer, passing the full URL list under "urllist" and the index to start at
     * under "position".
     */
    private void startPhotoActivity(int position, ArrayList<String> urls){
		Intent intent = new Intent(this,CheckPhotoActivity.class);
	       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	       intent.putStringArrayListExtra("urllist", urls);
	       intent.putExtra("position", position);
	       this.startActivity(intent);  

    	
    }
	
	//隐藏虚拟键盘
	 public static void hideKeyboard(Activity activity) {
         InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
         // Uses the currently focused view's window token, so some view in the activity must hold
         // focus when this is called.
         imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
 	}
	 // 按所有子项的高度之和设置ListView的高度
	 public static void setListViewHeightBasedOnChildren(ListView listView) {  
		    // 获取ListView对应的Adapter  
		    ResponseAdapter listAdapter = (ResponseAdapter) listView.getAdapter();   
		    if (listAdapter == null) {  
		        return;  
		    }  

		    int totalHeight = 0;  
		    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
		        // Passing null as convertView makes the adapter build a fresh row for each
		        // position, so every row can be measured.
		        View listItem = listAdapter.getView(i, null, listView);  
		        listItem.measure(0, 0); // 计算子项View 的宽高  
		        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
		    }  

		    ViewGroup.LayoutParams params = listView.getLayoutParams();  
		    int dividerHeight = listView.getDividerHeight();
		    // Adds one divider between each pair of rows; for example three rows of 100 px with a
		    // 2 px divider give 300 + 2 × 2 = 304 px.
		    params.height = totalHeight + dividerHeight * (listAdapter.getCount() - 1);  
		    // listView.getDividerHeight()获取子项间分隔符占用的高度  
		    // params.height最后得到整个ListView完整显示需要的高度  
		    listView.setLayoutParams(params);  
		} 
	 
	/**
	 * Copies the parsed post into the header views and caches the author id, name and icon for
	 * later clicks; it is called again after each comment reload with the new response.
	 */
	private void bindPostDetail(PostDetailBean postDetail){
		ImageLoader.getInstance().displayImage(postDetail.errDesc.postDetail.Icon, avatar); //加载头像
		// On the first load picUrls is empty, so the first missing URL adds the whole File list
		// and every later URL is then found; on a reload all URLs are already present and nothing
		// is added.
		for(int i = 0 ; i<postDetail.errDesc.postDetail.File.size();i++){
			if(!picUrls.contains(postDetail.errDesc.postDetail.File.get(i))){
				picUrls.addAll(postDetail.errDesc.postDetail.File);
			}
		}
		nameText.setText(postDetail.errDesc.postDetail.UserName);
		userId = postDetail.errDesc.postDetail.UserID;
		userName = postDetail.errDesc.postDetail.UserName;
		userIcon = postDetail.errDesc.postDetail.Icon;
		positionText.setText(postDetail.errDesc.postDetail.Position);
		timeText.setText(postDetail.errDesc.postDetail.CreateTime);
		contentText.setText(postDetail.errDesc.postDetail.Content);
        // "1" switches the button to the delete-friend label and "3" hides it; any other value
        // keeps the layout's default label.
        if(postDetail.errDesc.isFriend.contentEquals("1")){
        	addFriendButton.setText(getString(R.string.activity_topicdetail_bt_delfriend));
        }else if(postDetail.errDesc.isFriend.contentEquals("3")){
        	addFriendButton.setVisibility(View.INVISIBLE);
        }
        // A single picture is shown in newsPic, sized from the dimensions StaggeredPostAdapter
        // reports for that URL; zero or several pictures use the grid instead.
        if(picUrls.size()== 1){
        	AppLog.info("小白---TopicalDetailActivity", "iconlList.get(0)=="+picUrls.get(0));
        	StaggeredPostAdapter adapter = new StaggeredPostAdapter(this); 
        	float pictureWidth = adapter.getImageWidth(picUrls.get(0));
        	float pictureHeight = adapter.getImageHeight(picUrls.get(0));
        	float width = screenWidth - DensityUtils.dip2px(this, 100.0F);
        	float height;
        	// A portrait or square picture is scaled to the available width: with an available
        	// width of 780 px, a 600 × 900 picture gets 900 / (600 / 780) = 1170 px. A landscape
        	// picture is fixed at 300 dp high instead, so an 800 × 400 picture becomes 600 dp ×
        	// 300 dp, both converted by dip2px.
        	if(pictureHeight >= pictureWidth){
        		height = pictureHeight / (pictureWidth / width);
        	}else{
        		width = DensityUtils.dip2px(this, pictureWidth / (pictureHeight / 300.0F));
        		height = DensityUtils.dip2px(this, 300.0F);
        	}
        	ViewGroup.LayoutParams lp = newsPic.getLayoutParams();
        	lp.width = (int) width;
        	lp.height = (int) height;
			ImageLoader.getInstance().displayImage(picUrls.get(0), newsPic);
			newsPic.setVisibility(View.VISIBLE);
			picGrid.setVisibility(View.GONE);
		
        }else{
		// The grid adapter was built on the same picUrls list, so refreshing it is enough to show
		// the URLs added above.
		picAdapter.notifyDataSetChanged();
		picGrid.setVisibility(View.VISIBLE);
		newsPic.setVisibility(View.GONE);
        }
		
		// An already liked post shows the yellow icon and its like text stops taking clicks, so it
		// cannot be liked twice from this screen.
		if(postDetail.errDesc.isLike.contentEquals("1")){
			Drawable drawable= getResources().getDrawable(R.drawable.zanyellow);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			likeText.setCompoundDrawables(drawable, null, null, null); // 设置左图标 
			likeText.setClickable(false);
		}
		likeText.setText(postDetail.errDesc.likeCount);
		replyCountText.setText(postDetail.errDesc.responseCount);
		// A new adapter is made on every bind, and the height fix must run after setAdapter
		// because it measures rows through the list's current adapter.
		responseAdapter = new ResponseAdapter(getApplicationContext(),postDetail.errDesc.responseList);
		responseList.setAdapter(responseAdapter);
		setListViewHeightBasedOnChildren(responseList);
		
	}
	private void initViews(){
		rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		personalHead = (RelativeLayout) findViewById(R.id.ll_personalhead);
		headTitle  =  (TextView) findViewById(R.id.tv_head);
		headTitle.setText(getString(R.string.topicdetailactivity_text1));
		backButton =  (ImageButton) findViewById(R.id.ib_backarrow);
		rightButton  = (ImageButton) findViewById(R.id.ib_right);
		rightButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		
		relativeContainer = (RelativeLayout) findViewById(R.id.relative);
		avatar = (CircleImageView)findViewById(R.id.touxiang);	
		avatar.setOnClickListener(this);	
		addFriendButton = (Button) findViewById(R.id.bt_addfriend);
		addFriendButton.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.mingzi);
		positionText = (TextView) findViewById(R.id.tv_place);
		timeText = (TextView) findViewById(R.id.news_time);
		contentText = (TextView) findViewById(R.id.news_title);
		newsPic = (ImageView) findViewById(R.id.news_pic);
		newsPic.setOnClickListener(this);
		likeText = (TextView) findViewById(R.id.tv_zan);
		replyCountText  = (TextView) findViewById(R.id.tv_huifu);
		commentInput = (EditText) findViewById(R.id.et_content);
		sendButton = (ImageButton) findViewById(R.id.ib_send);
		
		
		picGrid = (NoScrollGridView) findViewById(R.id.gridview); //图片九宫格
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		// Each grid cell gets a third of the screen width left after 95 dp; for example, if the
		// screen is 1080 px and dip2px(95) returns 285, each cell is 265 px, and the adapter
		// receives that width less dip2px(6).
		int itemViewWidth = (screenWidth- DensityUtils.dip2px(this, 95.0F))/3 ;
		picGrid.setSelector(new ColorDrawable(000));
        picAdapter = new PhotoGridAdapter(this,picUrls, itemViewWidth - DensityUtils.dip2px(this, 6.0F));
		picGrid.setAdapter(picAdapter);
		
		 picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// picUrls is the same list the grid shows, so position matches the tapped
				// picture's index.
				startPhotoActivity(position, picUrls);
			}
		    	 
		    });
		
		sendButton.setOnClickListener(this);
		relativeContainer.setOnClickListener(this);	
		replyCountText.setOnClickListener(this); //点击评论 显示虚拟键盘
		likeText.setOnClickListener(this);
		
		responseList = (ListView)findViewById(R.id.lv_responselist);
		
		// Applied from the root, so every non-EditText view in the layout dismisses the keyboard
		// when tapped.
		setupUI(findViewById(R.id.ll_root));
		
	}
	/**
	 * Each call posts the post id and handles the reply on a callback. It is also reused to
	 * refresh the screen after a comment, which is how the comment's loading popup gets dismissed.
	 */
	private void loadPostDetail(){
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams(); //设置参数
		params.addBodyParameter("postID", postId);
		HttpHelper.postWithParams("https://appserv.example/SnsController/getPostOf32", params, new HttpCallback() {
			
			@Override
			public void onResult(String result) {

				// The reply can arrive before the first window focus has created the popup, so the
				// popup and keyboard steps only run once it exists.
				if (loadingPopup != null) {
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
					if (mode == 1) {
						commentInput.requestFocus();
						 InputMethodManager imm = (InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			         }
				}
				// Only fields of PostDetailBean marked with Gson's @Expose annotation are filled;
				// any other field stays at its default.
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				postDetail = gson.fromJson(result,PostDetailBean.class);
				// friendStatus is taken from the response even when ret is not "0", but the views
				// are bound only when ret is "0".
				friendStatus = postDetail.errDesc.isFriend;
				if(postDetail.ret.contentEquals("0")){
					bindPostDetail(postDetail);
				}
				
			}
		});
	}
	
	/**
	 * type 0 sends a comment and type 1 a like; the same value is sent as both "like" and "type".
	 * The result body is not read, and only those two values have a follow-up action.
	 */
	public void sendResponse(final int type , String comment){
		
		showLoadingPopup();
		RequestParams params = new RequestParams(); 
		params.addBodyParameter("postID", postId);
		params.addBodyParameter("content", comment);
		params.addBodyParameter("like", Integer.toString(type));
		params.addBodyParameter("type", Integer.toString(type));
		HttpHelper.postWithParams("https://appserv.example/SnsController/addResponse", params, new HttpCallback() {
			@Override
			public void onResult(String result) {

				if(type == 0){ //添加评论
					// For a comment, the popup stays up here and is dismissed by the reload that
					// loadPostDetail starts.
					commentInput.setText(""); //清空输入框
					hideKeyboard(TopicDetailActivity.this);
					loadPostDetail();
					MobclickAgent.onEvent(context, "CommentCount");
				
				}
				
				
				if(type == 1){ //点赞
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
					// The count is raised locally by one instead of being reloaded, so likeText
					// must already hold a plain integer or parseInt throws.
					likeText.setText(Integer.toString(Integer.parseInt(likeText.getText().toString())+1));
					Drawable drawable= getResources().getDrawable(R.drawable.zanyellow);
			        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			        likeText.setCompoundDrawables(drawable, null, null, null); // 设置左图标 
			        likeText.setClickable(false);
					MobclickAgent.onEvent(context, "LikeCount");
				}

			}
		});
		
		
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;
			
		case R.id.touxiang:
            Intent intent = new Intent(getApplicationContext(),PersonmainActiviity1.class);
            intent.putExtra("ID", userId);
            startActivity(intent);			
			break;
			
			
		case R.id.relative:
            intent = new Intent(getApplicationContext(),PersonmainActiviity1.class);
            intent.putExtra("ID", userId);
            startActivity(intent);							
			break;
			
		case R.id.bt_addfriend:
			
			 // friendStatus stays null until the detail reply arrives, so taps before that are
			 // ignored.
			 if(friendStatus == null){
				 break;
			 }
			 if(!friendStatus.contentEquals("1")){
				 RequestParams params = new RequestParams(); 
			     params.addBodyParameter("userID", postDetail.errDesc.postDetail.UserID);
				 // The label and friendStatus change once the callback runs, whatever the response
				 // body holds, so the next tap sends the opposite request.
				 HttpHelper.postWithParams("https://appserv.example/SnsController/addFriend", params, new HttpCallback() {
				@Override
				public void onResult(String result) {
				 	Gson gson = new Gson();
					InfoBean info = gson.fromJson(result, InfoBean.class);
	                addFriendButton.setText(getString(R.string.activity_topicdetail_bt_delfriend));
	                friendStatus = "1";//加入好友后 数据跟进
				}
				});
				}
				
			else{	
				RequestParams params = new RequestParams(); 
			    params.addBodyParameter("userID", postDetail.errDesc.postDetail.UserID);
				HttpHelper.postWithParams("https://appserv.example/SnsController/delFriend", params, new HttpCallback() {
					
					@Override
					public void onResult(String result) {

						Gson gson = new Gson();
						InfoBean info = gson.fromJson(result, InfoBean.class);
		                addFriendButton.setText(getString(R.string.activity_topicdetail_bt_addfriend));
		                friendStatus = "0";//删除好友后 数据跟进
					}
				});
				}
			
			break;
			
			
		case R.id.news_pic:
			startPhotoActivity(1, picUrls);
			break;
			
			
		case R.id.tv_zan:

            // The comment text "0" goes with a like, since the endpoint receives content in both
            // cases.
            sendResponse(1,"0");
			break;
			
			
		case R.id.tv_huifu: //点击评论 获得焦点 显示虚拟键盘
			 commentInput.requestFocus();
			 InputMethodManager imm = (InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
			
			
		case R.id.ib_send:
			// The text is trimmed before both the empty check and the send, so input made only of
			// spaces shows the empty-content toast.
			if(!TextUtils.isEmpty(commentInput.getText().toString().trim()))
		    sendResponse(0,commentInput.getText().toString().trim()); 
			else
			Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(),R.string.kong_text1), Toast.LENGTH_SHORT).show();
			break;
			
		default:
			break;
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topicdetail);
		context = this;
		Intent intent = getIntent();
		postId = intent.getStringExtra("postID");
		mode = intent.getIntExtra("sign", 0); //0 普通  1彈出鍵盤
		picUrls = new ArrayList<String>();
	    // picUrls must exist before initViews, because the grid adapter is built on that list.
	    initViews();
		loadPostDetail();
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// The Umeng pause and resume calls are paired so the analytics library can track how long
		// this screen is shown.
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		if(popupShown){
			showLoadingPopup();
			popupShown = false;
		}
	}
	
	  /**
	   * Walks the view tree depth-first from the given view, adding a keyboard-hiding touch
	   * listener to every view except EditText, so tapping the input box keeps the keyboard open.
	   */
	  public void setupUI(View view){

	        // Set up touch listener for non-text box views to hide keyboard.
	        if(!(view instanceof EditText)) {

	            view.setOnTouchListener(new View.OnTouchListener() {

	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                    if ( event.getAction() == MotionEvent.ACTION_UP) {
	                        hideKeyboard(TopicDetailActivity.this);
	                    }
	                    // Returning false leaves the touch unconsumed, so the view's own click
	                    // handling still runs after the keyboard is hidden.
	                    return false;
	                }

	            });
	        }

	        //If a layout container, iterate over children and seed recursion.
	        if (view instanceof ViewGroup) {

	            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

	                View innerView = ((ViewGroup) view).getChildAt(i);

	                setupUI(innerView);
	            }
	        }
	    }
}
