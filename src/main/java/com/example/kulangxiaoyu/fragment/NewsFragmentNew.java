/*
 * Shows two news tabs. Each tab has a banner pager that scrolls on a timer, above a
 * pull-to-refresh list, and both are filled from the same list endpoint: type 0 for the first tab
 * and type 1 for the second. initViews, reached from onActivityCreated, binds the views and fires
 * both requests. Each response appends rows to its adapter and to parallel title and URL lists
 * that row clicks index into. On a first load it also fills that tab's banner lists and builds its
 * pager. Clicking a banner or a row opens WebActivity with a title and a URL made by prefixing a
 * fixed server address to the item's relative path. onRefresh resets both tabs to page 1 through
 * the refresh flags, onLoadMore advances one shared page number for both tabs, and a single
 * Handler drives the banner auto-scroll.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.WebActivity;
import com.example.kulangxiaoyu.beans.NewsBeanNew;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.NewsStarListAdapter;
import unnamed.NewsTimelineAdapter;
import unnamed.OnRetryClickListener;

/**
 * Serves as the tab click handler and the refresh callback for both lists, so one onRefresh or
 * onLoadMore call always reloads both tabs.
 */
public class NewsFragmentNew extends BaseFragment implements View.OnClickListener,
		RefreshListView.OnRefreshListener {
	private View rootView;
	private Context activity;

	private TextView tabTextOne;
	private TextView tabTextTwo;
	private RefreshListView newsListOne;
	private RefreshListView newsListTwo;
	private LinearLayout tabLayoutOne;
	private LinearLayout tabLayoutTwo;
	private ViewPager topViewPager;
	private MyPagerViewAdapter topPagerAdapter;

	private ViewPager topViewPagerTw;
	private MyPagerViewAdaptertw topPagerAdapterTw;

	private ImageView bannerImage1;
	private ImageView bannerImage2;
	private ImageView bannerImage3;
	private ImageView bannerImage1Tw;
	private ImageView bannerImage2Tw;
	private ImageView bannerImage3Tw;

	private HttpUtils httpUtils;
	private Gson gson;

	private FrameLayout frameOne;
	private FrameLayout frameTwo;
	private FrameLayout frameThree;

	private ImageView oneIconTop;
	private ImageView oneIconBottom;
	private ImageView twoIconTop;
	private ImageView twoIconBottom;
	private ImageView threeIconTop;
	private ImageView threeIconBottom;
	
	private FrameLayout frameOneTw;
	private FrameLayout frameTwoTw;
	private FrameLayout frameThreeTw;
	
	private ImageView oneTwIconTop;
	private ImageView oneTwIconBottom;
	private ImageView twoTwIconTop;
	private ImageView twoTwIconBottom;
	private ImageView threeTwIconTop;
	private ImageView threeTwIconBottom;

	/**
	 * True until a first-tab response with rows has been handled. Banners are copied and the pager
	 * built only while it is true, and a refresh sets it back so banners are read again.
	 */
	private boolean firstLoadOne = true;
	private boolean firstLoadTw = true;
	/**
	 * Set by onRefresh and consumed at the start of the next load, which then clears stored
	 * titles, URLs, banners and the adapter before requesting page 1.
	 */
	private boolean refreshOne = false;
	private boolean refreshTw = false;

	private ProgressBar bannerProgress;
	private ProgressBar bannerProgressTw;
	private ProgressBar listProgress;
	private ProgressBar listProgressTw;
	private LinearLayout newsContainer;

	private LoadingStateView loadingStateView;

	/**
	 * The icon, title and URL lists of a tab are parallel: index i of each comes from the same
	 * banner entry, so the page at position i reads all three at i.
	 */
	private List<String> bannerIconsOne = new ArrayList<String>();
	private List<String> bannerIconsTw = new ArrayList<String>();
	private List<String> bannerTitlesTw = new ArrayList<String>();
	private List<String> bannerUrlsTw = new ArrayList<String>();
	private List<String> bannerTitlesOne = new ArrayList<String>();
	private List<String> bannerUrlsOne = new ArrayList<String>();
	/**
	 * Titles and URLs of every loaded row, appended page after page in adapter order, so a row
	 * click can look them up by position.
	 */
	private List<String> newsTitlesOne = new ArrayList<String>();
	private List<String> newsUrlsOne = new ArrayList<String>();
	private List<String> newsTitlesTw = new ArrayList<String>();
	private List<String> newsUrlsTw = new ArrayList<String>();

	/**
	 * Starts at 1 so the pager count and the modulo in autoScrollTask work before any data
	 * arrives. It is only reassigned after at least one banner was added, so it never becomes
	 * zero.
	 */
	private int bannerCountOne = 1;
	private int bannerCountTw = 1;

	/**
	 * Scratch value for building sections: the publish time of the last section opened in the
	 * current response.
	 */
	private String latestPublishTime;
	private String latestPublishTimeTw;

	/**
	 * Created in onActivityCreated. It carries only autoScrollTask, whose posts are removed on
	 * refresh and when the view is destroyed.
	 */
	Handler handler = null;

	/**
	 * Last parsed first-tab response. It is null after a refresh until a new one parses, which is
	 * what the retry timer checks.
	 */
	private NewsBeanNew newsData;
	private NewsBeanNew newsDataTw;

	/**
	 * Hold the icon URL last shown by a page-change listener; nothing in this class reads them
	 * back.
	 */
	private String pageUrl;
	private String pageUrlSecond;
	private String pageUrlThird;

	/**
	 * Null until a tab's first response with rows, and reset to null on refresh so the next page-1
	 * response creates a fresh adapter.
	 */
	private NewsStarListAdapter newsAdapter;
	private NewsTimelineAdapter newsAdapterTw;

	/**
	 * One page counter shared by both tabs: load-more advances it for both requests, and refresh
	 * resets it to 1.
	 */
	private int pageNumber = 1;

	/**
	 * Incremented after each tick and wrapped at the start of the next, so with three banners the
	 * pager is sent to 0, 1, 2, 0, and so on.
	 */
	int autoScrollIndex = 0;

	// Advances the banner pagers every three seconds.
	Runnable autoScrollTask = new Runnable() {

		@Override
		public void run() {
			// Wraps against the first tab's banner count even when it also moves the second pager.
			autoScrollIndex = autoScrollIndex % bannerCountOne;
			// Reposts itself before moving the pager, so the loop continues every three seconds
			// until removeCallbacks is called.
			handler.postDelayed(this, 3000);
			topViewPager.setCurrentItem(autoScrollIndex);

			// Applies only after the second tab has been chosen once. Nothing in this class sets
			// the flag back to false, so the second pager keeps following even after the first tab
			// is shown again.
			if (twTabSelected) {
				topViewPagerTw.setCurrentItem(autoScrollIndex);
			}

			autoScrollIndex++;
		}
	};

	boolean twTabSelected = false;
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the fragment framework attaches the returned view itself.
		rootView = inflater.inflate(R.layout.frag_news_new, null, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Kept as a Context for the row-click intents.
		activity = (MainActivity) getActivity();

		initViews();
		// initTopPager, reached from the first successful list response, posts autoScrollTask to
		// this handler, so the handler has to exist by then.
		handler = new Handler();

	}

	@Override
	public void onPause() {
		super.onPause();
		loadingStateView.hideContent();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The handler is null if the view is destroyed before onActivityCreated ran. Removing the
		// task stops ticks from touching a pager whose view is gone.
		if (handler != null) {
			handler.removeCallbacks(autoScrollTask);
		}
	}

	/**
	 * Binds the loading overlay. Its retry button shows loading again and re-requests both tabs at
	 * the current page.
	 */
	private void initLoadingState() {
		loadingStateView = (LoadingStateView) rootView
				.findViewById(R.id.loading_state_view);
		loadingStateView
				.setOnRetryClickListener(new OnRetryClickListener() {
					@Override
					public void onRetryClick() {
						loadingStateView.showLoading();
						loadNewsList();
						loadNewsListTw();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Switches tabs: marks one title selected with the highlight colour, gives the other the
		// plain colour, and shows only the matching tab layout.
		switch (v.getId()) {
		case R.id.fragment_new1:
			tabTextOne.setSelected(true);
			tabTextOne.setBackgroundColor(getResources().getColor(
					R.color.news_title_select));
			tabTextTwo.setBackgroundColor(getResources().getColor(
					R.color.news_title));
			tabTextTwo.setSelected(false);
			tabLayoutOne.setVisibility(View.VISIBLE);
			tabLayoutTwo.setVisibility(View.GONE);

			break;
		case R.id.fragment_new2:
			// This flag is what lets autoScrollTask also move the second pager.
			twTabSelected = true;
			tabTextTwo.setSelected(true);
			tabTextOne.setSelected(false);
			tabTextTwo.setBackgroundColor(getResources().getColor(
					R.color.news_title_select));
			tabTextOne.setBackgroundColor(getResources().getColor(
					R.color.news_title));
			tabLayoutTwo.setVisibility(View.VISIBLE);
			tabLayoutOne.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Binds the first banner page: loads the icon at index 0, and on click opens WebActivity with
	 * title 0 and relative URL 0 behind the server prefix.
	 */
	public void bindBannerOne(View view) {
		bannerImage1 = (ImageView) view.findViewById(R.id.img1);

		String url = bannerIconsOne.get(0);
		ImageLoader.getInstance().displayImage(url, bannerImage1);

		bannerImage1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click does nothing while no banner titles are stored, as after a refresh has
				// cleared them.
				if (bannerTitlesOne.size() > 0) {
					String title = bannerTitlesOne.get(0);
					String link = "https://appserv.example/"
							+ bannerUrlsOne.get(0);

					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", link);
					intent.putExtra("title", title);
					startActivity(intent);

				}
			}
		});

	}

	/**
	 * Same as the first page for index 1, but skipped entirely unless more than one banner was
	 * loaded.
	 */
	public void bindBannerTwo(View view) {
		bannerImage2 = (ImageView) view.findViewById(R.id.img2);

		if (bannerCountOne > 1 && bannerIconsOne.get(1) != "") {
			String url = bannerIconsOne.get(1);
			ImageLoader.getInstance().displayImage(url, bannerImage2);

			bannerImage2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bannerTitlesOne.size() > 1) {
						String title = bannerTitlesOne.get(1);
						String link = "https://appserv.example/"
								+ bannerUrlsOne.get(1);

						Intent intent = new Intent(getActivity(),
								WebActivity.class);
						intent.putExtra("url", link);
						intent.putExtra("title", title);
						startActivity(intent);

					}
				}
			});
		}

	}

	/**
	 * Same scheme for index 2, bound into bannerImage3.
	 */
	public void bindBannerThree(View view) {
		bannerImage3 = (ImageView) view.findViewById(R.id.img3);

		if (bannerCountOne > 1 && bannerIconsOne.get(2) != "") {
			String url = bannerIconsOne.get(2);
			ImageLoader.getInstance().displayImage(url, bannerImage3);

			bannerImage3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bannerTitlesOne.size() > 2) {
						String title = bannerTitlesOne.get(2);
						String link = "https://appserv.example/"
								+ bannerUrlsOne.get(2);

						Intent intent = new Intent(getActivity(),
								WebActivity.class);
						intent.putExtra("url", link);
						intent.putExtra("title", title);
						startActivity(intent);

					}
				}
			});
		}
	}

	/**
	 * Shared binder for positions 3 to 5. It reuses the third page's view id and overwrites
	 * bannerImage3, so that field points at whichever of pages 2 through 5 was instantiated most
	 * recently.
	 */
	public void bindBannerExtra(View view, final int position) {
		bannerImage3 = (ImageView) view.findViewById(R.id.img3);
		if (bannerCountOne > 1 && bannerIconsOne.get(position) != "") {
			String url = bannerIconsOne.get(position);
			ImageLoader.getInstance().displayImage(url, bannerImage3);

			bannerImage3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bannerTitlesOne.size() > position) {
						String title = bannerTitlesOne.get(position);
						String link = "https://appserv.example/"
								+ bannerUrlsOne.get(position);

						Intent intent = new Intent(getActivity(),
								WebActivity.class);
						intent.putExtra("url", link);
						intent.putExtra("title", title);
						startActivity(intent);

					}
				}
			});
		}

	}

	/**
	 * Second-tab version of the banner binders. Unlike the first tab, these test no banner count,
	 * only the entry at the index.
	 */
	public void bindTwBannerOne(View view) {
		bannerImage1Tw = (ImageView) view.findViewById(R.id.img1tw);

		if (bannerIconsTw.get(0) != "") {

			String url = bannerIconsTw.get(0);
			ImageLoader.getInstance().displayImage(url, bannerImage1Tw);

			bannerImage1Tw.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bannerTitlesTw.size() > 0) {
						String title = bannerTitlesTw.get(0);
						String link = "https://appserv.example/"
								+ bannerUrlsTw.get(0);

						Intent intent = new Intent(getActivity(),
								WebActivity.class);
						intent.putExtra("url", link);
						intent.putExtra("title", title);
						startActivity(intent);

					}
				}
			});
		}

	}

	public void bindTwBannerTwo(View view) {
		bannerImage2Tw = (ImageView) view.findViewById(R.id.img2tw);

		if (bannerIconsTw.get(1) != "") {

			String url = bannerIconsTw.get(1);
			ImageLoader.getInstance().displayImage(url, bannerImage2Tw);

			bannerImage2Tw.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Here the click guard tests the stored title at the index rather than the
					// size of the title list.
					if (bannerTitlesTw.get(1) != "") {
						String title = bannerTitlesTw.get(1);
						String link = "https://appserv.example/"
								+ bannerUrlsTw.get(1);

						Intent intent = new Intent(getActivity(),
								WebActivity.class);
						intent.putExtra("url", link);
						intent.putExtra("title", title);
						startActivity(intent);

					}
				}
			});
		}

	}

	public void bindTwBannerThree(View view) {
		bannerImage3Tw = (ImageView) view.findViewById(R.id.img3tw);

		if (bannerIconsTw.get(2) != "") {

			String url = bannerIconsTw.get(2);
			ImageLoader.getInstance().displayImage(url, bannerImage3Tw);

			bannerImage3Tw.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bannerTitlesTw.get(2) != "") {
						String title = bannerTitlesTw.get(2);
						String link = "https://appserv.example/"
								+ bannerUrlsTw.get(2);

						Intent intent = new Intent(getActivity(),
								WebActivity.class);
						intent.putExtra("url", link);
						intent.putExtra("title", title);
						startActivity(intent);

					}
				}
			});
		}

	}

	/**
	 * Second-tab binder for positions 3 to 5. It overwrites bannerImage3Tw the same way
	 * bindBannerExtra does for the first tab.
	 */
	public void bindTwBannerExtra(View view, final int position) {
		bannerImage3Tw = (ImageView) view.findViewById(R.id.img3tw);

		if (bannerIconsTw.get(position) != "") {

			String url = bannerIconsTw.get(position);
			ImageLoader.getInstance().displayImage(url, bannerImage3Tw);

			bannerImage3Tw.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bannerTitlesTw.get(2) != "") {
						String title = bannerTitlesTw.get(position);
						String link = "https://appserv.example/"
								+ bannerUrlsTw.get(position);

						Intent intent = new Intent(getActivity(),
								WebActivity.class);
						intent.putExtra("url", link);
						intent.putExtra("title", title);
						startActivity(intent);

					}
				}
			});
		}

	}

	/**
	 * Looks up every view, wires the tab and list listeners, and starts both tabs' first requests
	 * with the loading overlay showing. The news container stays hidden until the first tab
	 * returns rows.
	 */
	public void initViews() {
		newsContainer = (LinearLayout) rootView
				.findViewById(R.id.newsfragment);
		newsContainer.setVisibility(View.GONE);

		initLoadingState();

		// Each frame holds a top and a bottom icon under the same two child ids, so the lookup
		// goes through the frame first to tell them apart.
		oneIconTop = (ImageView) rootView.findViewById(R.id.yebiao_one)
				.findViewById(R.id.yebiao0);
		oneIconBottom = (ImageView) rootView.findViewById(R.id.yebiao_one)
				.findViewById(R.id.yebiao02);

		twoIconTop = (ImageView) rootView.findViewById(R.id.yebiao_two)
				.findViewById(R.id.yebiao0);
		twoIconBottom = (ImageView) rootView.findViewById(R.id.yebiao_two)
				.findViewById(R.id.yebiao02);

		threeIconTop = (ImageView) rootView.findViewById(R.id.yebiao_three)
				.findViewById(R.id.yebiao0);
		threeIconBottom = (ImageView) rootView.findViewById(R.id.yebiao_three)
				.findViewById(R.id.yebiao02);
		
		oneTwIconTop = (ImageView) rootView.findViewById(R.id.yebiao_one_tw)
				.findViewById(R.id.yebiao0);
		oneTwIconBottom = (ImageView) rootView.findViewById(R.id.yebiao_one_tw)
				.findViewById(R.id.yebiao02);

		twoTwIconTop = (ImageView) rootView.findViewById(R.id.yebiao_two_tw)
				.findViewById(R.id.yebiao0);
		twoTwIconBottom = (ImageView) rootView.findViewById(R.id.yebiao_two_tw)
				.findViewById(R.id.yebiao02);

		threeTwIconTop = (ImageView) rootView.findViewById(R.id.yebiao_three_tw)
				.findViewById(R.id.yebiao0);
		threeTwIconBottom = (ImageView) rootView.findViewById(R.id.yebiao_three_tw)
				.findViewById(R.id.yebiao02);
		

		frameOne = (FrameLayout) rootView.findViewById(R.id.yebiao_one);
		frameTwo = (FrameLayout) rootView.findViewById(R.id.yebiao_two);
		frameThree = (FrameLayout) rootView.findViewById(R.id.yebiao_three);
		
		frameOneTw = (FrameLayout) rootView.findViewById(R.id.yebiao_one_tw);
		frameTwoTw = (FrameLayout) rootView.findViewById(R.id.yebiao_two_tw);
		frameThreeTw = (FrameLayout) rootView.findViewById(R.id.yebiao_three_tw);

		// Both lists report to this fragment, so pulling or scrolling either one reloads both
		// tabs.
		newsListOne = (RefreshListView) rootView
				.findViewById(R.id.lv_newslist1);
		newsListOne.setonRefreshListener(this);

		newsListTwo = (RefreshListView) rootView
				.findViewById(R.id.lv_newslist2);
		newsListTwo.setonRefreshListener(this);

		tabTextOne = (TextView) rootView.findViewById(R.id.fragment_new1);
		tabTextOne.setSelected(true);
		tabTextTwo = (TextView) rootView.findViewById(R.id.fragment_new2);
		tabLayoutOne = (LinearLayout) rootView.findViewById(R.id.biao1);
		tabLayoutTwo = (LinearLayout) rootView.findViewById(R.id.biao2);

		bannerProgress = (ProgressBar) rootView.findViewById(R.id.pro_bunner);
		bannerProgressTw = (ProgressBar) rootView
				.findViewById(R.id.pro_bunnertw);
		listProgress = (ProgressBar) rootView.findViewById(R.id.pro_list);
		listProgressTw = (ProgressBar) rootView.findViewById(R.id.pro_listtw);
		// The list spinners start hidden. The banner spinners stay visible until any response
		// hides all four.
		listProgressTw.setVisibility(View.GONE);
		listProgress.setVisibility(View.GONE);

		tabTextOne.setOnClickListener(this);
		tabTextTwo.setOnClickListener(this);
		newsListOne.setOnItemClickListener(onItemClickOne);
		newsListTwo.setOnItemClickListener(onItemClickTw);

		// Shown before the requests. The first tab's response hides it, or it turns into retry two
		// seconds after a request ends without data.
		loadingStateView.showLoading();
		
		loadNewsList();
		loadNewsListTw();
		
	}

	/**
	 * Row clicks for the first tab; they are ignored while the list is being dragged.
	 */
	AdapterView.OnItemClickListener onItemClickOne = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!newsListOne.isDragging) {
				// Positions are shifted down by one to index the stored lists, so row position 1
				// reads title and URL 0.
				String title = newsTitlesOne.get(position - 1);
				Log.d("===================", "lv_newslist1Lis=====" + title);
				String url = "https://appserv.example/"
						+ newsUrlsOne.get(position - 1);
				Log.d("===================", "lv_newslist1Lis=====" + url);

				Intent intent = new Intent(activity, WebActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	};

	AdapterView.OnItemClickListener onItemClickTw = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Same drag guard and one-position shift as the first tab, reading the second tab's
			// lists.
			if (!newsListTwo.isDragging) {

				String title = newsTitlesTw.get(position - 1);
				String url = "https://appserv.example/"
						+ newsUrlsTw.get(position - 1);

				Intent intent = new Intent(activity, WebActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	};

	/**
	 * Builds the first tab's banner pager once its banners are stored, shows the banner frames by
	 * count, and starts auto-scroll three seconds later.
	 */
	public void initTopPager() {

		updateBannerVisibility();
		topViewPager = (ViewPager) rootView.findViewById(R.id.ad_top1);
		
		topPagerAdapter = new MyPagerViewAdapter();
		topViewPager.setAdapter(topPagerAdapter);

		topViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Posted once per build. onRefresh removes the earlier post before a reload can call this
		// again, so only one tick chain runs.
		handler.postDelayed(autoScrollTask, 3000);
	}

	/**
	 * Builds the second pager. It has no timer of its own and moves automatically only through
	 * autoScrollTask after the second tab is chosen.
	 */
	public void initTwPager() {

		topViewPagerTw = (ViewPager) rootView.findViewById(R.id.ad_top2);
		topPagerAdapterTw = new MyPagerViewAdaptertw();
		topViewPagerTw.setAdapter(topPagerAdapterTw);
		topViewPagerTw.setOnPageChangeListener(new MytwOnPageChangeListener());
		topViewPagerTw.setCurrentItem(0, true);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		/**
		 * Reloads the icon of the newly current page into its image view. Positions 3 to 5 draw
		 * into bannerImage3, which holds whichever of pages 2 to 5 was instantiated last.
		 */
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				pageUrl = bannerIconsOne.get(0);
				ImageLoader.getInstance().displayImage(pageUrl, bannerImage1);
				break;
			case 1:
				if (bannerIconsOne.get(1) != "") {
					pageUrlSecond = bannerIconsOne.get(1);
					ImageLoader.getInstance().displayImage(pageUrlSecond, bannerImage2);
				}

				break;
			case 2:
				if (bannerIconsOne.get(2) != "") {
					pageUrlThird = bannerIconsOne.get(2);
					ImageLoader.getInstance().displayImage(pageUrlThird, bannerImage3);
				}

				break;
			case 3:
				if (bannerIconsOne.get(3) != "") {
					pageUrlThird = bannerIconsOne.get(3);
					ImageLoader.getInstance().displayImage(pageUrlThird, bannerImage3);
				}
				break;
			case 4:
				if (bannerIconsOne.get(4) != "") {
					pageUrlThird = bannerIconsOne.get(4);
					ImageLoader.getInstance().displayImage(pageUrlThird, bannerImage3);
				}
				break;
			case 5:
				if (bannerIconsOne.get(5) != "") {
					pageUrlThird = bannerIconsOne.get(5);
					ImageLoader.getInstance().displayImage(pageUrlThird, bannerImage3);
				}

				break;
			default:
				break;
			}

		}
	}

	public class MytwOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				pageUrl = bannerIconsTw.get(0);
				ImageLoader.getInstance().displayImage(pageUrl, bannerImage1Tw);
				break;
			case 1:
				if (bannerIconsTw.get(1) != "") {
					pageUrlSecond = bannerIconsTw.get(1);
					ImageLoader.getInstance().displayImage(pageUrlSecond, bannerImage2Tw);
				}

				break;
			case 2:
				if (bannerIconsTw.get(2) != "") {
					pageUrlThird = bannerIconsTw.get(2);
					ImageLoader.getInstance().displayImage(pageUrlThird, bannerImage3Tw);
				}

				break;
			case 3:
				if (bannerIconsTw.get(3) != "") {
					pageUrlThird = bannerIconsTw.get(3);
					ImageLoader.getInstance().displayImage(pageUrlThird, bannerImage3Tw);
				}
				break;
			case 4:
				if (bannerIconsTw.get(4) != "") {
					pageUrlThird = bannerIconsTw.get(4);
					ImageLoader.getInstance().displayImage(pageUrlThird, bannerImage3Tw);
				}
				break;
			case 5:
				if (bannerIconsTw.get(5) != "") {
					pageUrlThird = bannerIconsTw.get(5);
					ImageLoader.getInstance().displayImage(pageUrlThird, bannerImage3Tw);
				}

				break;
			default:
				break;
			}

		}
	}

	/**
	 * Pages are inflated on demand. The view itself is the page key, which is why isViewFromObject
	 * compares identity and destroyItem removes that same view.
	 */
	public class MyPagerViewAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			// The page count follows the stored banner count, which is set just before this
			// adapter is created.
			return bannerCountOne;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Only positions 0 through 5 produce a page. Positions 0, 1 and 2 each have their own
		 * layout, and 3 to 5 reuse the third one.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = null;
			if (position == 0) {
				view = View.inflate(getActivity(), R.layout.img1, null);

				container.addView(view);
				bindBannerOne(view);
			} else if (position == 1) {
				view = View.inflate(getActivity(), R.layout.img2, null);
				container.addView(view);
				bindBannerTwo(view);

			} else if (position == 2) {
				view = View.inflate(getActivity(), R.layout.img3, null);
				bannerImage3 = (ImageView) view.findViewById(R.id.img3);
				container.addView(view);
				bindBannerThree(view);

			} else if (position == 3) {
				view = View.inflate(getActivity(), R.layout.img3, null);
				bannerImage3 = (ImageView) view.findViewById(R.id.img3);
				container.addView(view);
				bindBannerExtra(view, position);

			} else if (position == 4) {
				view = View.inflate(getActivity(), R.layout.img3, null);
				container.addView(view);
				bindBannerExtra(view, position);
			} else if (position == 5) {
				view = View.inflate(getActivity(), R.layout.img3, null);
				container.addView(view);
				bindBannerExtra(view, position);
			}

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

	}

	/**
	 * Same scheme as the first adapter, using the second tab's layouts, count and binders.
	 */
	public class MyPagerViewAdaptertw extends PagerAdapter {

		@Override
		public int getCount() {
			return bannerCountTw;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = null;
			if (position == 0) {
				view = View.inflate(getActivity(), R.layout.img1_tw, null);

				container.addView(view);
				bindTwBannerOne(view);

			} else if (position == 1) {
				view = View.inflate(getActivity(), R.layout.img2_tw, null);
				container.addView(view);

				bindTwBannerTwo(view);

			} else if (position == 2) {
				view = View.inflate(getActivity(), R.layout.img3_tw, null);
				container.addView(view);

				bindTwBannerThree(view);

			} else if (position == 3) {

				view = View.inflate(getActivity(), R.layout.img3_tw, null);

				container.addView(view);

				bindTwBannerExtra(view, position);

			} else if (position == 4) {
				view = View.inflate(getActivity(), R.layout.img3_tw, null);
				container.addView(view);
				bindTwBannerExtra(view, position);
			} else if (position == 5) {
				view = View.inflate(getActivity(), R.layout.img3_tw, null);
				container.addView(view);
				bindTwBannerExtra(view, position);
			}

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}
	}

	/**
	 * Requests the first tab's current page (type 0) and merges it into the list. On a first load
	 * it also fills the banner pager.
	 */
	public void loadNewsList() {

		// After a refresh, drops everything from earlier pages so the response starts a fresh
		// adapter and banner set.
		if (refreshOne) {
			newsTitlesOne.clear();
			newsUrlsOne.clear();

			newsData = null;
			newsAdapter = null;
			refreshOne = false;
			firstLoadOne = true;
			bannerIconsOne.clear();
			bannerTitlesOne.clear();
			bannerUrlsOne.clear();

		}

		httpUtils = new HttpUtils();

		gson = new Gson();

		RequestParams params = new RequestParams();

		params.addBodyParameter("page", Integer.toString(pageNumber));
		params.addBodyParameter("type", "0");

		HttpHelper.postWithParams(
				"https://appserv.example/NewsController/getNewsList",
				params, new HttpCallback() {

					// Two seconds after any request ends, shows retry if no first-tab data has
					// been parsed since creation or the last refresh.
					@Override
					public void onFinish() {
						super.onFinish();
						
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (newsData == null) {
									loadingStateView.showRetry();
								}
							}
						}, 2000);
					}

					@Override
					public void onResult(String res) {

						// Any result, even one without the success marker, hides the loading
						// overlay and all four spinners.
						loadingStateView.hide();
						
						bannerProgress.setVisibility(View.GONE);
						bannerProgressTw.setVisibility(View.GONE);
						listProgress.setVisibility(View.GONE);
						listProgressTw.setVisibility(View.GONE);

						// Only a body containing a ret value of "0" is parsed; other bodies are
						// dropped after the spinners are hidden.
						if (res.contains("\"ret\":\"0\"")) {// 数据完整

							newsData = gson.fromJson(res, NewsBeanNew.class);

							List<NewsBeanNew.NewsBeanNewData.bannerInfoData> bannerList = new ArrayList<NewsBeanNew.NewsBeanNewData.bannerInfoData>();
							if (newsData.errDesc.bannerInfo.size() > 0) {
								bannerList = newsData.errDesc.bannerInfo;
							}

							List<NewsBeanNew.NewsBeanNewData.newsListData> comboList = new ArrayList<NewsBeanNew.NewsBeanNewData.newsListData>();

							// An empty news list leaves the adapter, stored rows, banners and
							// container unchanged.
							if (newsData.errDesc.newsList.size() > 0) {

								comboList = newsData.errDesc.newsList;

								// publish time -> ID of the first item of each time section
								Map<String, String> sections = new LinkedHashMap<String, String>();
								latestPublishTime = comboList.get(0).PublishTime;

								// On page 1 the first row always opens a section; on later pages
								// the leading run of equal times opens none, and only changes of
								// time do. Example: page 1 with times A, A, B maps A to row 1 and
								// B to row 3, and page 2 with times B, C maps only C, to its
								// second row.
								if (pageNumber == 1) {
									sections.put(comboList.get(0).PublishTime,
											comboList.get(0).ID);
								}

								for (int i = 0; i < comboList.size(); i++) {
									if (!latestPublishTime
											.contentEquals(comboList.get(i).PublishTime)) {
										sections.put(
												comboList.get(i).PublishTime,
												comboList.get(i).ID);
										latestPublishTime = comboList.get(i).PublishTime;
									}
								}

								// The first page creates and attaches the adapter; later pages go
								// to addNews together with their own sections.
								if (newsAdapter == null) {
									newsAdapter = new NewsStarListAdapter(
											getActivity(), comboList, sections);
									newsListOne.setAdapter(newsAdapter);
								} else {
									newsAdapter.addNews(comboList, sections);
								}

								// Appended in the same order as the adapter rows, which keeps
								// click positions aligned with the stored titles and URLs.
								for (int i = 0; i < newsData.errDesc.newsList
										.size(); i++) {
									newsTitlesOne
											.add(newsData.errDesc.newsList
													.get(i).Title);
									newsUrlsOne
											.add(newsData.errDesc.newsList
													.get(i).Url);
								}

								// Banners are copied only on the first response after creation or
								// refresh. The flag is cleared even when no banners came back, so
								// the pager is then not built until a refresh.
								if (firstLoadOne) {
									if (newsData.errDesc.bannerInfo.size() > 0) {
										for (int i = 0; i < newsData.errDesc.bannerInfo
												.size(); i++) {
											bannerIconsOne
													.add(newsData.errDesc.bannerInfo
															.get(i).Icon);
											bannerTitlesOne
													.add(newsData.errDesc.bannerInfo
															.get(i).Title);
											bannerUrlsOne
													.add(newsData.errDesc.bannerInfo
															.get(i).Url);
										}

										// Set before initTopPager so the new adapter and the
										// auto-scroll modulo see the real banner count.
										bannerCountOne = bannerIconsOne.size();
										initTopPager();
									}
									firstLoadOne = false;
								}
								newsContainer.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	/**
	 * Second-tab version of loadNewsList with type 1. It has no retry timeout, does not hide the
	 * loading overlay and does not change the news container's visibility.
	 */
	public void loadNewsListTw() {

		if (refreshTw) {
			newsTitlesTw.clear();
			newsUrlsTw.clear();

			newsDataTw = null;
			newsAdapterTw = null;
			refreshTw = false;
			firstLoadTw = true;
			bannerIconsTw.clear();
			bannerTitlesTw.clear();
			bannerUrlsTw.clear();

		}

		httpUtils = new HttpUtils();

		gson = new Gson();

		RequestParams params = new RequestParams();

		// Uses the same shared page number as the first tab.
		params.addBodyParameter("page", Integer.toString(pageNumber));
		params.addBodyParameter("type", "1");

		HttpHelper.postWithParams(
				"https://appserv.example/NewsController/getNewsList",
				params, new HttpCallback() {

					// Hides all four spinners on any result, just as the first tab does.
					@Override
					public void onResult(String res) {

						bannerProgress.setVisibility(View.GONE);
						bannerProgressTw.setVisibility(View.GONE);
						listProgress.setVisibility(View.GONE);
						listProgressTw.setVisibility(View.GONE);

						if (res.contains("\"ret\":\"0\"")) {

							newsDataTw = gson
									.fromJson(res, NewsBeanNew.class);

							List<NewsBeanNew.NewsBeanNewData.bannerInfoData> bannerList = new ArrayList<NewsBeanNew.NewsBeanNewData.bannerInfoData>();
							if (newsDataTw.errDesc.bannerInfo.size() > 0) {
								bannerList = newsDataTw.errDesc.bannerInfo;
							}

							List<NewsBeanNew.NewsBeanNewData.newsListData> comboList = new ArrayList<NewsBeanNew.NewsBeanNewData.newsListData>();

							if (newsDataTw.errDesc.newsList.size() > 0) {

								comboList = newsDataTw.errDesc.newsList;

								// Sections are built exactly as for the first tab, using the
								// second tab's own scratch time.
								Map<String, String> sections = new LinkedHashMap<String, String>();

								latestPublishTimeTw = comboList.get(0).PublishTime;

								if (pageNumber == 1) {
									sections.put(comboList.get(0).PublishTime,
											comboList.get(0).ID);
								}

								for (int i = 0; i < comboList.size(); i++) {
									if (!latestPublishTimeTw
											.contentEquals(comboList.get(i).PublishTime)) {
										sections.put(
												comboList.get(i).PublishTime,
												comboList.get(i).ID);
										latestPublishTimeTw = comboList.get(i).PublishTime;
									}
								}

								// Create on the first page and append afterwards, as for the first
								// tab.
								if (newsAdapterTw == null) {
									newsAdapterTw = new NewsTimelineAdapter(
											getActivity(), comboList, sections);
									newsListTwo.setAdapter(newsAdapterTw);
								} else {
									newsAdapterTw.addNews(comboList, sections);
								}

								for (int i = 0; i < newsDataTw.errDesc.newsList
										.size(); i++) {
									newsTitlesTw
											.add(newsDataTw.errDesc.newsList
													.get(i).Title);
									newsUrlsTw
											.add(newsDataTw.errDesc.newsList
													.get(i).Url);
								}

								// Banners are copied and the second pager built only on the first
								// response after creation or refresh.
								if (firstLoadTw) {
									if (newsDataTw.errDesc.bannerInfo.size() > 0) {
										for (int i = 0; i < newsDataTw.errDesc.bannerInfo
												.size(); i++) {
											bannerIconsTw
													.add(newsDataTw.errDesc.bannerInfo
															.get(i).Icon);
											bannerTitlesTw
													.add(newsDataTw.errDesc.bannerInfo
															.get(i).Title);
											bannerUrlsTw
													.add(newsDataTw.errDesc.bannerInfo
															.get(i).Url);
										}

										bannerCountTw = bannerIconsTw.size();
										initTwPager();
									}
									firstLoadTw = false;
								}
							}
						}
					}
				});

	}

	/**
	 * Shows the banner frames by count: two frames for 2 banners and three for 3. Any other count
	 * leaves the frames as the layout set them.
	 */
	public void updateBannerVisibility() {

		switch (bannerCountOne) {
		case 2:
			frameOne.setVisibility(View.VISIBLE);
			frameTwo.setVisibility(View.VISIBLE);
			break;
		case 3:
			frameOne.setVisibility(View.VISIBLE);
			frameTwo.setVisibility(View.VISIBLE);
			frameThree.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Advances the shared page and requests it for both tabs, whichever list asked.
	 */
	@Override
	public void onLoadMore() {
		pageNumber++;
		loadNewsList();
		loadNewsListTw();
	}

	@Override
	public void onRefresh() {
		// The list headers are reset after one second whether or not the requests have finished.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				newsListOne.resetHeader();
				newsListTwo.resetHeader();
			}
		}, 1000);

		// Stops auto-scroll so that the initTopPager call triggered by the reload does not start a
		// second tick chain.
		handler.removeCallbacks(autoScrollTask);

		// The flags make the next loads clear old rows and banners, and page 1 restarts both tabs
		// from the top.
		refreshOne = true;
		refreshTw = true;
		pageNumber = 1;

		loadNewsList();
		loadNewsListTw();
	}


}
