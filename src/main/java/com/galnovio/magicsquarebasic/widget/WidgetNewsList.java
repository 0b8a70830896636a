/*
 * Shows a paged, searchable list of news rows read from a local store, and opens each item's
 * detail. Depending on the item's content option and the config, the detail is a toast, a browser
 * page, a separate news-detail page, or an inline detail view that rotates in over the list.
 * onStart runs hasContainer, which builds the NewsItem store and loads page 1 through loadList,
 * then posts adapter setup to the UI thread. search and toggleSearchBar reset page, keyword and
 * adapter before reloading. handleMessage moves async results (codes 102, 105 and the detail-image
 * code) onto the UI thread. onInit undoes openNewsDetail's inline path, and sendMessage/sendAction
 * keep the title bar's right button in step with searchOpen and shareEnabled.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.device.Rotate3dAnimation;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvWebView;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.ParamConfig;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.msApp;
import com.galnovio.magicsquarebasic.adapter.NewsListAdapter;
import com.galnovio.magicsquarebasic.widgetObject.NewsItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetNewsList extends WidgetBase implements MessageCallback {
	protected ListView listView;
	NewsListAdapter adapter;
	protected NewsItem newsStore;
	WidgetGallery_Common gallery;
	protected String listStyle;
	private ImageView searchIcon;
	EditText searchInput;
	Thread loadThread;
	long lastLoadTime;
	protected LinearLayout loadingView;
	RelativeLayout container3;
	/**
	 * Set by each loadList call: true only when the store returned the extra 21st row.
	 */
	boolean hasMore;
	/**
	 * Current search filter passed to searchList; search ignores a key equal to it, so the empty
	 * default makes search("") a no-op until a real keyword is set.
	 */
	private String keyword = "";
	boolean pending = false;
	protected int searchEnabled = 0;
	protected int shareEnabled = 0;
    RelativeLayout listLayout;
    RelativeLayout detailLayout;
    private HvWebView detailContent;
    private TextView detailTitle;
    private TextView detailDate;
    private LinearLayout detailButtons;
    LinearLayout detailImage;
    private RelativeLayout searchLayout;

    private Rotate3dAnimation listShowAnim;
    Rotate3dAnimation listHideAnim;
    Rotate3dAnimation detailShowAnim;
    private Rotate3dAnimation detailHideAnim;

	/**
	 * Starts at 160 by 240, but onLoad overwrites both with half the screen size; they serve only
	 * as the pivot of the four rotation animations.
	 */
	private int imageWidth = 160;
	private int imageHeight = 240;

	/**
	 * Starts true, so the first toggleSearch flips it to false and sends the news_search icon.
	 */
	private boolean searchOpen = true;
    public int viewType = 1;

	/**
	 * Flips searchOpen and resends the title bar's right button: the news_search image when it was
	 * open, news_close when it was closed. It uses id 0, the same slot that updateRightBar and the
	 * removeViewFromRight messages target, so these calls replace one another's button.
	 */
	final void toggleSearch(){
		String img = "";
		if(searchOpen){
			searchOpen = false;
			img = "{\"Style\":{\"Type\":\"Image\","+
					"\"Image\":\"news_search\"}}";
		} else {
			searchOpen = true;
			img = "{\"Style\":{\"Type\":\"Image\","+
					"\"Image\":\"news_close\"}}";
		}

		NewsListRefreshClick listener = new NewsListRefreshClick(this);
		PageAction right = new PageAction(img);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Pos", "right");
		map.put("id", 0);
		map.put("isAppend", 0);
		map.put("listener", listener);
		sendAction("Title", right, map, this);
	}
	/**
	 * Builds the detail gallery on the UI thread, so callers such as handleMessage can pass a
	 * bitmap from any thread.
	 */
	private void showImage(final Bitmap bitmap) {
		activity.runOnUiThread(new BuildNewsGalleryTask(this, bitmap));
	}

	// detail type 0: no detail, 1: open the url, otherwise show the news content
	static void openNewsDetail(WidgetNewsList list) {
		// With content option 0 only a toast is shown. Option 1 opens the item URL, titled with
		// the page title when the page has one. Any other option goes to the newsdetail page if
		// userpage_yn is 1; otherwise the detail is shown inline. For example, option 2 with
		// userpage_yn 0 takes the inline path.
		if (list.newsStore.getContOption() == 0) {
			Toast.makeText(list.activity, hvApp.getInstance().getStringRes("news_not_detail"), Toast.LENGTH_SHORT).show();
		} else if (list.newsStore.getContOption() == 1) {
			String title = msApp.getPageTitle(list.getPage());
			String param = title != null ? "{\"Title\":" + JSONObject.quote(title) + ",\"Url\":\"" + list.newsStore.getUrl() + "\"}"
					: "{\"Url\":\"" + list.newsStore.getUrl() + "\"}";
			PageAction action = new PageAction("local", "browseurl");
			action.setParam(param);
			action.setContainer(list.getControl());
			action.doAction();
		} else if (list.getNativeConfig().getInt("userpage_yn", 0) == 1) {
			Logger.info(list.getClass(), " go to NewsDetail ");
			String title = msApp.getPageTitle(list.getPage());
			// The title and the Native attribute go through JSONObject.quote so quotes in them
			// keep the param valid JSON; seq and the plugin name are written as they are.
			String param = title != null
					? "{\"Title\":" + JSONObject.quote(title) + ",\"NewsParam\":{\"seq\":" + list.newsStore.getSeq() + ",\"plugin\":\""
					+ list.getPluginName() + "\",\"native\":" + JSONObject.quote(String.valueOf(list.getAttr("Native"))) + "}}"
					: "{\"NewsParam\":{\"seq\":" + list.newsStore.getSeq() + ",\"plugin\":\"" + list.getPluginName()
					+ "\",\"native\":" + JSONObject.quote(String.valueOf(list.getAttr("Native"))) + "}}";
			PageAction action = new PageAction("local", "newsdetail");
			action.setParam(param);
			action.setContainer(list.getControl());
			action.doAction();
		} else {
			list.listLayout.startAnimation(list.listHideAnim);
			list.listLayout.setVisibility(View.GONE);
			// Empties the previous detail layout before createDetailView replaces the reference,
			// so the old views are dropped along with it.
			if (list.detailLayout != null) {
				list.detailLayout.removeAllViews();
			}
			list.createDetailView();
			// The detail layout sits in container3 next to the hidden list; onInit removes it
			// again when going back.
			list.container3.addView(list.detailLayout);
			list.detailLayout.startAnimation(list.detailShowAnim);
			list.detailLayout.setVisibility(View.VISIBLE);
			list.showDetail(list.getNativeConfig(), list.newsStore);
			list.setVisible(true);
			list.updateRightBar();
		}
	}

	/**
	 * Drops the adapter and returns to page 1, so loadList builds a fresh adapter holding only the
	 * filtered first page, which the posted task then attaches to the list.
	 */
	final void search(String key) {
		if (key.equals(keyword)) {
			return;
		}
		keyword = key;
		adapter = null;
		page = 1;
		loadList();
		activity.runOnUiThread(new SetNewsListAdapterTask(this));
	}

	/**
	 * Runs SearchNewsListTask off the UI thread and keeps the thread in loadThread.
	 */
	static void startLoadThread(WidgetNewsList list) {
		list.loadThread = new Thread(new SearchNewsListTask(list));
		list.loadThread.start();
	}

	 /**
	  * 1-based page number passed to searchList; search resets it to 1.
	  */
	 int page = 1;
	@Override
	public void onLoad() {
        // The rotation pivot is the screen centre. The list turns 0 to -90 while the detail turns
        // 90 to 0, and the reverse pair plays on going back, so the two views appear as one card
        // flipping.
        imageWidth = DeviceUtils.getScreenWidth() / 2;
        imageHeight = DeviceUtils.getScreenHeight() / 2;
        listHideAnim = new Rotate3dAnimation(0, -90, imageWidth, imageHeight);
        detailShowAnim = new Rotate3dAnimation(90, 0, imageWidth, imageHeight);
        detailHideAnim = new Rotate3dAnimation(0, 90, imageWidth, imageHeight);
        listShowAnim = new Rotate3dAnimation(-90, 0, imageWidth, imageHeight);
		// Holds listLayout and, while a detail is open, detailLayout; the background image is
		// loaded onto it, not onto the outer container.
		container3 = new RelativeLayout(activity);
        getContainer().addView(container3);
        listLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(
                hvApp.getInstance().getLayoutRes("pagewidget_list"), null);

        container3.addView(listLayout);

		loadingView = (LinearLayout) listLayout.findViewById(hvApp
					.getInstance().getIdRes("wl_loading"));
		listView = (ListView) listLayout.findViewById(hvApp.getInstance().getIdRes("wl_list"));

		boolean hasBgColor = false;
		boolean hasBgImg = false;
		if (!TextUtils.isEmpty(getNativeConfig().getString("bgcolor", ""))) {
			getContainer().setBackgroundColor(
					FileUtils.parseColor(getNativeConfig().getString("bgcolor", "")));
			hasBgColor = true;
		}

		if (!TextUtils.isEmpty(getNativeConfig().getString("bgimg", ""))) {
			ImageUtils.loadBackground(container3,
					getNativeConfig().getString("bgimg", ""), this.getWidth(),
					this.getHeight());
			hasBgImg = true;
		}

		// Gray is the fallback only when neither bgcolor nor bgimg is configured; setting just
		// bgcolor keeps that colour.
		if (!hasBgImg && !hasBgColor) {
			getContainer().setBackgroundColor(Color.GRAY);
		}

        searchEnabled = getNativeConfig().getInt("is_search", 0);
        if (searchEnabled == 1) {
            // Because searchOpen starts true, this first toggle leaves the search icon on the
            // title bar.
            toggleSearch();
        }
        shareEnabled = getNativeConfig().getInt("is_share", 0);

        if(TextUtils.isEmpty(getNativeConfig().getString("style",""))){
            listStyle = "line-solid";
        }else{
            listStyle = getNativeConfig().getString("style","");
        }
        Logger.info(getClass(), "m_style " + listStyle);

        listView.setVisibility(View.VISIBLE);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // line-solid uses a 3 px drawable divider and line-dotted a 3 px dashed bitmap; any other
        // style, including big-pic, has no divider.
        if (listStyle.equalsIgnoreCase("line-solid")) {
            listView.setDividerHeight(3);
            listView.setDivider(activity.getResources().getDrawable(hvApp.getInstance().getDrawableRes("list_div_solid")));
        } else if (listStyle.equalsIgnoreCase("line-dotted")) {
            listView.setDividerHeight(3);
            listView.setDivider(new BitmapDrawable(ImageUtils.createDashedLine()));
        } else {
            listView.setDividerHeight(0);
        }

        // The big-pic style gets no item click listener here, so rows open no detail through this
        // widget.
        if(!listStyle.equals("big-pic")){
            listView.setOnItemClickListener(new NewsItemClickListener(this));
        }
        listView.setOnScrollListener(new NewsListScrollListener(this));
	}

	/**
	 * The store is built from the dbname config and the "news_det" name. Page 1 is loaded on the
	 * calling thread, and only the adapter setup is posted to the UI thread.
	 */
	protected void hasContainer() {
		newsStore = new NewsItem(getNativeConfig().getString("dbname", ""),
				"news_det");
			loadList();
			activity.runOnUiThread(new InitNewsListAdapterTask(this));
	}


	@Override
	public void onStart() {
		hasContainer();
	}

	/**
	 * Queries the par_id category at the current page and keyword. Of 21 rows, 20 are kept and
	 * hasMore becomes true, while 15 rows keep all 15 and set hasMore false. The adapter is
	 * created only while it is null, so later pages are just returned and are not given to the
	 * existing adapter here.
	 */
	public List loadList() {
		List list = newsStore.searchList(getNativeConfig().getInt("par_id", 0),
				page, keyword);
		Logger.info(getClass(), " list size " + list.size());
		// one extra row tells that another page exists
		if (list.size() == 21) {
			list.remove(list.size() - 1);
			hasMore = true;
		} else {
			hasMore = false;
		}
		if (adapter == null) {
			adapter = new NewsListAdapter(getDataPath(), activity, list,getNativeConfig(),this);
			adapter.setImageLoader(getHelper("idc_list"));
		}
		return list;
	}



	@Override
	public final void onInit() {
		// Reverses the inline path of openNewsDetail, so it needs detailLayout to exist, meaning a
		// detail has been opened since onLoad.
		Logger.info(getClass(),"list go back");
        listLayout.setVisibility(View.VISIBLE);
        listLayout.startAnimation(listShowAnim);
        detailLayout.startAnimation(detailHideAnim);
        detailLayout.setVisibility(View.GONE);
        clearDetailContent();
        container3.removeView(detailLayout);

		setVisible(false);
		getControl().onVisibilityChanged(false);

		// The back button is hidden only when neither this control nor the current activity view
		// has history left.
		if ((!getControl().canGoBack())&& !hvApp.getInstance().getCurrentActivityView().canGoBack()) {
			sendMessage("Title", "hideBack", null, this);
		}
		//为标题提供代码处理
		if (searchOpen) {
			searchOpen = false;
		} else {
			searchOpen = true;
		}
		// 是否启用搜索
		if (searchEnabled == 1) {
			toggleSearch();
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", 0);
			sendMessage("Title", "removeViewFromRight", map, this);
		}
	}

	/**
	 * With sharing on, the share button takes slot 0. The title gets <, > and " escaped and
	 * backslashes removed. The content is stripped of HTML by Html.fromHtml, then escaped the same
	 * way. The thumbnail path is the data path plus "thumb/" plus the icon's file name.
	 */
	protected final void updateRightBar() {
		if (shareEnabled == 1) {
			PageAction right = null;
			right = PageAction
					.createShareAction(
							newsStore.getName()
									.replace("<", "&lt;")
									.replace(">", "&gt;")
									.replace("\"", "&quot;")
									.replace("\\", ""),// 标题
							Html.fromHtml(newsStore.getContent()).toString()
									.replace("<", "&lt;").replace(">", "&gt;")
									.replace("\"", "&quot;"), // 详细内容
							"",
							newsStore.getIcon(),
							getDataPath() + "thumb/"
									+ FileUtils.getFileName(newsStore.getIcon())// 缩略图
					);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Pos", "right");
			map.put("id", 0);
			map.put("isAppend", 0);
			sendAction("Title", right, map, this);
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", 0);
			sendMessage("Title", "removeViewFromRight", map, this);
		}
	}

	@Override
	public void handleMessage(Message paramMessage1, Message paramMessage2) {
        switch (paramMessage1.what) {
            case 102:
                activity.runOnUiThread(new RefreshNewsAdapterTask(this,paramMessage2, paramMessage1));

                break;
            case 105:
                activity.runOnUiThread(new ShowNewsDetailTask(this,paramMessage1));
                break;
            case 2013031304:
                try {
                    BitmapFactory.Options op0 = ImageUtils.readBounds(new File((String) paramMessage2.obj));
                    Bitmap bitmap = ImageUtils.decodeFile(
                            new File((String) paramMessage2.obj), DeviceUtils.getScreenWidth(),
                            op0.outHeight, 101);
                    if (bitmap != null) {
                        showImage(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
	}

	/**
	 * Builds a new detail layout on each call and caches its title, date, image, web content and
	 * button views. The image area stays hidden until showDetail finds an image.
	 */
	protected final void createDetailView(){
        detailLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        detailLayout.setLayoutParams(params);

        View view =LayoutInflater.from(activity).inflate(hvApp.getInstance().getLayoutRes("pagewidget_listdetail"),null);
        detailLayout.addView(view,params);
        detailTitle = (TextView)view.findViewById(hvApp.getInstance().getIdRes("wl_detailtitle"));
        detailDate = (TextView)view.findViewById(hvApp.getInstance().getIdRes("wl_detaildate"));
        detailImage = (LinearLayout)view.findViewById(hvApp.getInstance().getIdRes("wl_detailimage"));
        detailImage.setVisibility(View.GONE);
        detailContent = (HvWebView)view.findViewById(hvApp.getInstance().getIdRes("wl_detailcontent"));
        detailButtons = (LinearLayout)view.findViewById(hvApp.getInstance().getIdRes("wl_ll_btn"));


    }

    /**
     * Returns null until a detail has been opened for the first time.
     */
    public final View getDetailView() {
        return detailLayout;
    }

    /**
     * The views and listeners are looked up only on the first call. The input's left padding is
     * the icon width plus 10 so typed text clears the icon. Hiding the bar runs search(""), which
     * reloads the unfiltered list unless the keyword is already empty.
     */
    public final void toggleSearchBar() {
		if (searchLayout == null) {
			searchLayout = (RelativeLayout) listLayout.findViewById(hvApp
					.getInstance().getIdRes("wl_rl_search"));
			searchInput = (EditText) listLayout.findViewById(hvApp.getInstance()
						.getIdRes("wl_et_input"));
			searchIcon = (ImageView) listLayout.findViewById(hvApp.getInstance()
						.getIdRes("wl_iv_search"));
			final Bitmap bitmap = ImageUtils.decodeImage("news_search_btn", 0,
						32, 101);
			searchIcon.setImageBitmap(bitmap);
			searchInput.setPadding(bitmap.getWidth() + 10, 0, 10, 0);
			searchInput.addTextChangedListener(new NewsSearchTextWatcher(this));
			searchInput.setOnEditorActionListener(new NewsEditorActionListener(this));
		}
		if (searchLayout.getVisibility() == View.GONE) {
			searchLayout.setVisibility(View.VISIBLE);
		} else {
			searchLayout.setVisibility(View.GONE);
			search("");
		}
	}

    /**
     * The font config maps large to 24, middle to 18 and small to 12; anything else keeps 18.
     */
    protected final void showDetail(ParamConfig params, NewsItem news) {
        int fontSize = 18;
        if(!TextUtils.isEmpty(params.getString("font",""))){
            if("large".equalsIgnoreCase(params.getString("font",""))){  //大
                fontSize = 24;
            }
            if("middle".equalsIgnoreCase(params.getString("font",""))){   //中
                fontSize = 18;
            }
            if("small".equalsIgnoreCase(params.getString("font",""))){   //小
                fontSize = 12;
            }
        }

        detailTitle.getPaint().setFakeBoldText(true);
        detailTitle.setTextSize(fontSize);
        detailTitle.setText(news.getName());
        // content_layout acts as a set of flags: containing "date" shows the date and containing
        // "img" shows the image.
        if(params.getString("content_layout","").contains("date")){
            detailDate.setVisibility(View.VISIBLE);
            detailDate.setTextSize(fontSize);
            detailDate.setText(news.getDateRange());
        }else{
            detailDate.setVisibility(View.GONE);
        }
        // On SDK versions above 11 the ScrollView two levels up is given a software layer.
        if (Build.VERSION.SDK_INT > 11) {
            ((ScrollView) detailContent.getParent().getParent()).setLayerType(
                    View.LAYER_TYPE_SOFTWARE, null);
        }
        detailContent.resumeTimers();
        detailContent.setBackgroundColor(Color.parseColor("#00000000"));
        detailContent.getSettings().setDefaultFontSize(fontSize);

        // The CSS prefix caps every image at the web view's width while keeping its aspect ratio.
        String data = "<style>img{width: auto !important;height: auto !important;max-width: 100% !important;border:0;}</style>"
                + news.getContent();
        detailContent.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
        if(params.getString("content_layout","").contains("img")){
            if(!TextUtils.isEmpty(news.getImg())){
                detailImage.setVisibility(View.VISIBLE);
                Message message = new Message();
                message.what = 2013031304;
                message.arg1 = 0;
                // Only the first of the |-separated images is used, so "a.jpg|b.jpg" loads "a.jpg"
                // from the "src/" folder. A returned bitmap is shown at once, and the message
                // carries the what that handleMessage matches for the decoded file path.
                Bitmap img = getHelper("idc_detail").loadPhoto(
                        getDataPath()+ "src/", news.getImg().split("\\|")[0],
                        this, message, -1, DeviceUtils.getScreenWidth(),
                        DeviceUtils.getScreenHeight());
                if (img != null) {
                    showImage(img);
                }
            }
        }
        if (!TextUtils.isEmpty(news.getAction())) {
            try {
                // Each element of the JSON array becomes a button in detailButtons with a 10 px
                // bottom margin. A parse error stops the remaining buttons and is only printed.
                JSONArray actions = new JSONArray(news.getAction());
                for (int i = 0, len = actions.length(); i < len; i++) {
                    PageAction action = new PageAction(actions.get(i).toString());
                    action.setContainer(getControl());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.bottomMargin = 10;
                    action.addImageView(detailButtons, layoutParams,
                            -1, null, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Clears the web view's data and detaches it from its parent. The gallery helpers are
	 * destroyed only when a detail web view exists.
	 */
	protected final void clearDetailContent() {
		if (detailContent != null) {
			detailContent.clearWebData();
			((LinearLayout) detailContent.getParent()).removeView(detailContent);
			if(gallery!=null){
				gallery.destroyHelpers();
			}
		}
	}

	/**
	 * Play settings of the gallery inside the detail, from the list's "play" params as the common
	 * gallery reads them (play.interval in seconds, play.auto, play.direction, play.animation).
	 */
	final float getInterval() {
		return getNativeConfig().getFloat("play.interval");
	}

	/**
	 * Returns the whole native config map, not just the play settings.
	 */
	final Map getLayoutConfig() {
		return getNativeConfig().getValues();
	}
}
