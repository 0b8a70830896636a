/*
 * Builds and runs one screen of a plugin from its page XML. parseXml reads the XML, either an
 * override string or the app's config value, into layout, resize, auth, music and widget settings.
 * The constructor or setContainerSize must set the container size first, because resize values are
 * computed from it. runBeforeAnimation creates, configures and styles a block for each Widgets
 * entry unless the auth check defers the page; runAfterAnimation creates the blocks if they are
 * still missing, starts their loading and applies the head actions. Every block is also kept in
 * allBlocks, the list shared by float blocks, named blocks and actions.
 */
package com.galnovio.hvFrame.vm;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Page implements Parcelable {
	Activity activity;
	private String pageName;
	private String pluginName;
	private Controller parentController;
	private View pageView;
	private int containerWidth;
	private int containerHeight;
	private String extraData;
	private String layout;
	/**
	 * Read from AuthYn; runBeforeAnimation treats 2 as always building blocks and passes other
	 * values to the member session's auth check.
	 */
	private int authType = 0;
	private int noCache = 0;
	/**
	 * Set when runBeforeAnimation skips building blocks and hands the page target to the member
	 * session instead.
	 */
	boolean deferred = false;
	private int tabDisabled = 0;
	/**
	 * Widgets entries keyed by their Tag attribute; a later element with the same Tag replaces an
	 * earlier one.
	 */
	private Map widgetElements = new HashMap();
	private List floatElements = new ArrayList();
	private List actionElements = new ArrayList();
	/**
	 * Dock widgets keyed by Uniqueid rather than Tag.
	 */
	private Map dockElements = new HashMap();
	/**
	 * Per-tag size maps with height, width and weight entries, filled by applyResize and handed to
	 * each widget's init under the same tag key.
	 */
	private Map widgetResize = new HashMap();
	/**
	 * Blocks built from widgetElements, keyed by Tag; it stays null until the first createBlocks
	 * call, which lets runAfterAnimation tell whether runBeforeAnimation already built them.
	 */
	private Map runtimeBlocks;
	/**
	 * Replaced by the root targetCtrl attribute in parseXml; only parent and root change which
	 * controller the blocks report to.
	 */
	private String targetCtrl = "self";

	private List allBlocks = new ArrayList();
	//这里的blocks一定在allBlocks里
	private Map namedBlocks = new HashMap();
	//这里的blocks一定在allBlocks里
	private List runningBlocks = new ArrayList();
	
	private List layoutBlocks = new ArrayList();
    public WidgetBase controller;
	private String xmlOverride;
    String[] musicFiles ;
    MediaPlayer                     musicPlayer;
    int                             musicIndex = 0;
    int                             playMode = 0;


	/**
	 * The container defaults to the screen width and the content height.
	 */
	public Page(String pluginName, String pageName, Controller parentController) {
		containerWidth = DeviceUtils.getScreenWidth();
		containerHeight = DeviceUtils.getContentHeight();
		this.pageName = pageName;
		this.pluginName = pluginName;
		this.parentController = parentController;
	}

	/**
	 * Turns the extraData JSON object into a name-to-string map, or returns null when extraData is
	 * empty. A parse error is only printed, so the caller may get an empty map. A fresh map is
	 * built on each call, so each block gets its own copy.
	 */
	private Map parseExtraData() {
		Map<String, String> rv = null;
		if (!TextUtils.isEmpty(extraData)) {
			rv = new HashMap<String, String>();
			try {
				JSONObject jsonObj = new JSONObject(extraData);
				Iterator<String> nameItr = jsonObj.keys();
				while (nameItr.hasNext()) {
					String name = nameItr.next();
					rv.put(name, jsonObj.getString(name));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rv;
	}
    final void setupMusicCompletion() {
        musicPlayer.setOnCompletionListener(new AudioCompletionListener(this));
    }
	
	//把float中的widget构建一个page字符串，供做Block解析
	private static String buildPageXml(Element floatItem) {
		StringBuffer sb = new StringBuffer();
		// Wraps one float item's attributes in a full-layout page with one widget tagged 200.
		// Block, Spot and Close are left out because addFloatBlocks passes them as separate
		// attributes. Ampersands, less-than signs and quotes are escaped so each value stays
		// inside its attribute.
		sb.append("<Page Name=\"index\"><Layout >full</Layout><Widgets><Widget ");
		Node item =  null;
		// The attribute list is read again on each pass; any attribute other than Block, Spot and
		// Close is copied.
		for (int j=0; j<floatItem.getAttributes().getLength(); j++) {
			item = floatItem.getAttributes().item(j);
			if (!"Block".equalsIgnoreCase(item.getNodeName()) && 
					!"Spot".equalsIgnoreCase(item.getNodeName()) &&
					!"Close".equalsIgnoreCase(item.getNodeName()))
			sb.append(item.getNodeName()).append("=\"")
			.append(item.getNodeValue().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")).append("\" ");
		}
		// Tag 200 is the key applyResize fills with the full container when resize is empty and
		// the layout is full, so the wrapped widget takes the whole page.
		sb.append(" Tag=\"200\" />");
		sb.append("</Widgets></Page>");
		return sb.toString();
	}
	
	/**
	 * Returns the text of the first element with this name found at any depth below baseSection.
	 * The default is returned when no such element exists or when it has no child node, as with an
	 * empty tag.
	 */
	private static String getChildText(Element baseSection, String childName,
			String dValue) {
		NodeList childList = baseSection.getElementsByTagName(childName);
		if (childList.item(0) != null
				&& ((Element) childList.item(0)).getFirstChild() != null) {
			return ((Element) childList.item(0)).getFirstChild().getNodeValue();
		}
		return dValue;
	}

	/**
	 * mapType 1 keys widgets by Tag; any other value keys them by Uniqueid. Only the first element
	 * named childName is searched, but every Widget below it counts, however deeply nested.
	 */
	private static Map getWidgetMap(Element baseSection, String childName,
			int mapType) {
		Map bManager = new HashMap();
		Element cur = (Element) baseSection.getElementsByTagName(childName)
				.item(0);
		if (cur != null) {
			NodeList bList = cur.getElementsByTagName("Widget");

			for (int i = 0; i < bList.getLength(); i++) {
				Element mElement = (Element) bList.item(i);
				if (mapType == 1) {
					bManager.put(mElement
							.getAttribute("Tag"), mElement);
				} else {
					bManager.put(mElement.getAttribute("Uniqueid"),
							mElement);
				}
			}
		}
		return bManager;
	}

	//容错处理
	private static List getChildElements(Element baseSection,
			String parent, String childName) {
		List bList = new ArrayList();
		Element cur = (Element) baseSection.getElementsByTagName(parent)
		.item(0);
		if (cur != null) {
			NodeList tmpList = cur.getElementsByTagName(childName);
			for (int j = 0; j < tmpList.getLength(); j++) {
				bList.add((Element) tmpList.item(j));
			}
		}
		return bList;
	}
	
	/**
	 * For each widget element, the plugin registered for its Type attribute is initialised with
	 * that widget's size map, attached to the page view and recorded in the running and all-block
	 * lists. Types with no plugin are skipped. The result is keyed by the block's own Tag
	 * attribute, so two blocks reporting the same Tag keep only the last in the map, though both
	 * stay in the lists.
	 */
	private Map createBlocks(Activity activity, View pageView) {
		Map blocks = new HashMap();
		for (Object key: widgetElements.keySet()) {
			WidgetBase elem =   null;
			Logger.info(getClass(),  "key:" + (String)key);
			Logger.info(getClass(),  "value:" + widgetResize.get((String)key));
			elem = hvApp.getInstance().getPlugin(((Element)widgetElements.get(key)).getAttribute("Type"));
			if (elem != null) {
				elem.init(pluginName, pageName, (Element)widgetElements.get(key), (Map)widgetResize.get((String)key), activity);
				elem.attachView( activity, pageView);
				blocks.put(FileUtils.getStringFromMap (elem.getAttributes(), "Tag", ""), elem);
				runningBlocks.add(elem);
				allBlocks.add(elem);
			}
		}	
		return blocks;
	}
	
	/**
	 * A missing key counts as 0, so a widget without a height or width takes nothing from the
	 * expanded one.
	 */
	private static int intValueOrZero(Map map, String key) {
		Object value = map.get(key);
		return value == null ? 0 : ((Integer)value).intValue();
	}

	/**
	 * Turns the Layout resize JSON array into per-tag size maps. Each entry's height and width can
	 * be expand (size 0, weight 1), fill_parent (the full container side) or a number scaled by
	 * the screen ratio. The first map found with a zero height, or failing that a zero width, then
	 * gets the container side minus the other tags' sizes. Example: container height 1000, header
	 * 100, body expand, footer 150; the body becomes 1000 - 100 - 150 = 750.
	 */
	private void applyResize(String resize) {
		Logger.info(getClass(), "resize:" + resize);
		Logger.info(getClass(), "m_containerHeight:" + containerHeight + ",m_containerWidth:" + containerWidth + ",screen height:" + DeviceUtils.getScreenHeight());
		// The default branch below runs only when resize is empty and the layout is full.
		if (!TextUtils.isEmpty(resize) || !"full".equals(layout)) {
			try {
				JSONArray jsonArr = new JSONArray(resize);
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					int elementHeight = 0;
					int elementWidth = 0;
					Map rMap = new HashMap();
					//weight默认为0
					rMap.put("weight", 0);
					//0为不填充,1为填充
					if (jsonObj.has("height")) {
						if (jsonObj.getString("height").equals("expand")) {
							elementHeight = 0;
							rMap.put("weight", 1);
						} else if (jsonObj.getString("height").equals("fill_parent")) {
							elementHeight = containerHeight;
						} else {
							// Numeric sizes are design units; for example 100 with a height ratio
							// of 1.5 gives 150 pixels.
							elementHeight = (int)(Integer.valueOf(jsonObj.getString("height"))*hvApp.getInstance().getScreenHeightRatio());
						}
						rMap.put("height", elementHeight);
					}
					if (jsonObj.has("width")) {
						if (jsonObj.getString("width").equals("expand")) {
							elementWidth = 0;
							rMap.put("weight", 1);
						} else if (jsonObj.getString("width").equals("fill_parent")) {
							elementWidth = containerWidth;
						} else {
							elementWidth = (int)(Integer.valueOf(jsonObj.getString("width"))*hvApp.getInstance().getScreenWidthRatio());
						}
						rMap.put("width", elementWidth);
					}
					widgetResize.put(jsonObj.getString("tag"), rMap);
					
					Logger.info(getClass(), "m_mapResize before convert:" + widgetResize);
				}
				//填充expand
				for (Object key : widgetResize.keySet()) {
					Map rMap = (Map)widgetResize.get(key);
					//这里默认填充方向是高度方向
					if (rMap.get("height") != null && ((Integer)rMap.get("height")).intValue() == 0) {
						int curHeight = containerHeight;
						for (int j = 0; j < jsonArr.length(); j++) {
							JSONObject jsonObj = jsonArr.getJSONObject(j);
							if (!key.equals(jsonObj.getString("tag"))) {
								curHeight -= intValueOrZero((Map)widgetResize.get(jsonObj.getString("tag")), "height");
							}
						}
						rMap.put("height", curHeight);
						widgetResize.put(key, rMap);
						break;
					} else if (rMap.get("width") != null && ((Integer)rMap.get("width")).intValue() == 0) {
						int curWidth = containerWidth;
						for (int j = 0; j < jsonArr.length(); j++) {
							JSONObject jsonObj = jsonArr.getJSONObject(j);
							if (!key.equals(jsonObj.getString("tag"))) {
								curWidth -= intValueOrZero((Map)widgetResize.get(jsonObj.getString("tag")), "width");
							}
						}
						rMap.put("width", curWidth);
						widgetResize.put(key, rMap);
						break;
					}
				}
				Logger.info(getClass(), "m_mapResize after convert:" + widgetResize);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			//默认是全屏
			Map rMap = new HashMap();
			//weight为1
			rMap.put("weight", 1);
			rMap.put("height", containerHeight);
			rMap.put("width", containerWidth);
			widgetResize.put("200", rMap);
		}
	}
	
	/**
	 * Each head Action goes to every block whose Name matches its target, ignoring case; each
	 * match gets its own PageAction and ParamConfig built from the element's json and Param
	 * attributes.
	 */
	private void applyActions() {
		for (int i = 0; i < actionElements.size(); i++) {
			String target = ((Element)actionElements.get(i)).getAttribute("target");
			for (int j = 0; j < allBlocks.size(); j++) {
				WidgetBase widget = (WidgetBase)allBlocks.get(j);
				if (target.equalsIgnoreCase(widget.getAttr("Name"))) {
					PageAction action = new PageAction(((Element)actionElements.get(i)).getAttribute("json"));
					ParamConfig pConfig = new ParamConfig(((Element)actionElements.get(i)).getAttribute("Param"));
					widget.onAction(action, pConfig.getValues(), null);
				}
			}
		}
	}

	public final String getPluginName() {
		return pluginName;
	}

	public final void setContainerSize(int width, int height) {
		containerWidth = width;
		containerHeight = height;
	}

	/**
	 * Runs both phases back to back, with no animation between them.
	 */
	public final void runPage(Activity activity, View pageView) {
		runBeforeAnimation(activity, pageView);
		runAfterAnimation();
	}

	/**
	 * Builds one Block plugin per Float element. A Float whose Type is Block is initialised
	 * directly. Any other Float is wrapped by buildPageXml into a one-widget page, while its Spot,
	 * Block, Close and Padding attributes are passed separately under the name fp plus its index.
	 * The new list replaces layoutBlocks, and every entry is added to allBlocks and bound to this
	 * page, controller and container.
	 */
	public final void addFloatBlocks(Activity activity, RelativeLayout container) {
		List blocks = new ArrayList();
		Map testMap = null;
		WidgetBase mElement =   null;
		Element fItem =  null;
		for (int j = 0; j < floatElements.size(); j++) {
			mElement = hvApp.getInstance().getPlugin("Block");
			if (mElement != null) {
				fItem = (Element)floatElements.get(j);
				if ("Block".equals(((Element)floatElements.get(j)).getAttribute("Type"))) {
					mElement.init(pluginName, pageName, fItem, null, activity);
				} else {
					testMap = new HashMap();
					testMap.put("Plugin", pluginName);
					testMap.put("Name", "fp" + j);
					testMap.put("PageData", buildPageXml(fItem));
					testMap.put("Spot", fItem.getAttribute("Spot"));
					testMap.put("Block", fItem.getAttribute("Block"));
					testMap.put("Close", fItem.getAttribute("Close"));
					testMap.put("Padding", fItem.getAttribute("Padding"));
					testMap.put("Type", "Block");
					mElement.setAttributes(testMap);
					// Uses the activity stored by runBeforeAnimation, not the parameter, so that
					// phase must have run for the block to get a non-null activity.
					mElement.setActivity(this.activity);
				}
				blocks.add(mElement);
			}
			
		}
		layoutBlocks = blocks;
		allBlocks.addAll(layoutBlocks);
		for (int k = 0; k < layoutBlocks.size(); k++) {
			WidgetBase bBlock = (WidgetBase)layoutBlocks.get(k);
			//这里指定浮动层的数目为1
			bBlock.setPageIndex(1);
			bBlock.setPage(this);
			bBlock.setControl(parentController);
			bBlock.setContainer(container);
			bBlock.initSlide(container);
		}
	}
	
	public final void addBlock(WidgetBase block) {
		allBlocks.add(block);
	}

	public final void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	/**
	 * The block goes into allBlocks only if it is not already there, so naming a block twice does
	 * not list it twice.
	 */
	public final void putNamedBlock(String key, WidgetBase block) {
		namedBlocks.put(key, block);
		if (!allBlocks.contains(block)) {
			allBlocks.add(block);
		}
	}

	public final String getExtraData() {
		return extraData;
	}
	//页面开始运行，进行解析数据和相应的开始加载动作，前者为动画开始动作，后者为动画结束之后加载项
	public final void runBeforeAnimation(Activity activity, View pageView) {
		this.activity = activity;
		this.pageView = pageView;
		//登录特别处理
		if (MemberSession.getInstance().getMode() == 100) {
			MemberSession.getInstance().setPage(parentController);
		} else if (parentController.getParent() != null) {
			MemberSession.getInstance().setPage(parentController.getParent());
		}
		if (pageName.equals("login") || pageName.equals("member") || pageName.equals("bindemail") || pageName.equals("bindmobile") || authType == 2 || !MemberSession.getInstance().checkAuth(authType, "page")) {
			runtimeBlocks = createBlocks(activity, pageView);
			for (Object key: runtimeBlocks.keySet()) {
				WidgetBase block = (WidgetBase)runtimeBlocks.get(key);
				// parseExtraData runs once per block, so each gets a separate map, or null when
				// there is no extra data.
				block.applyParams(parseExtraData());
				//设置内容块的路由系统
				block.setPage(this);
				//设置内容块的delegate
				block.setControl(parentController);
				//内容块风格
	        	block.applyStyle();
				Logger.debug(getClass(), block + ":end of runPageBeforeAnimation");
			}
		} else {
			deferred = true;
			MemberSession.getInstance().setPageTarget(pluginName, pageName, extraData);
		}
	}
	public final void setController(final WidgetBase ctrl) {
	    controller = ctrl;
	}

	//设置xml数据，如果Widget不是从plugin配置文件读入数据
	public final void setXmlOverride(String xmlOverride) {
		this.xmlOverride = xmlOverride;
	}

	public final List getBlocks() {
		return allBlocks;
	}

	public final List getLayoutBlocks() {
		return layoutBlocks;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final List getRunningBlocks() {
		return runningBlocks;
	}
	
	public final Map getNamedBlocks() {
		return namedBlocks;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Logger.error(getClass(), "recycle:" + pageName + "," + pluginName);
	}
	
	//页面开始运行，进行解析数据和相应的开始加载动作，前者为动画开始动作，后者为动画结束之后加载项
	public final void runAfterAnimation() {
		// A deferred page reaches here with runtimeBlocks still null, so its blocks are built now,
		// without applyParams, setPage, setControl or applyStyle.
		if (runtimeBlocks == null) { //动画后
			runtimeBlocks = createBlocks(activity, pageView);
		}
		for (Object key: runtimeBlocks.keySet()) {
			WidgetBase block = (WidgetBase)runtimeBlocks.get(key);
			block.startLoadThread();
			Logger.debug(getClass(), block + ":end of runPageAfterAnimation");
		}
		// Actions run after loading starts and can reach any block in allBlocks, including float
		// and named blocks added before this call.
		applyActions();
	}
	
	public final int getAuthType() {
		return authType;
	}
	
	public final boolean isDeferred() {
		return deferred;
	}
	
	public final View getPageView() {
		return pageView;
	}


	protected final String loadPageXml() {
		return hvApp.getInstance().getConfigValue(pageName,pluginName);
	}

	/**
	 * Reads plugin/<plugin>/pages/<page>.xml from the app assets one byte at a time. It returns
	 * null on any IOException and converts the bytes with the platform default charset.
	 */
	public final String readAssetXml () {
		ByteArrayOutputStream buffer = null;
		InputStream isKey = null;
		try {
			isKey = hvApp.getInstance().getAssets()
					.open("plugin/" + pluginName + "/pages/" + pageName
							+ ".xml");
			buffer = new ByteArrayOutputStream();
			while (true) {
				int c = isKey.read();
				if (c != -1) {
					buffer.write(c);
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtils.closeQuietly(isKey);
		}

		return buffer.toString();
	}

	/**
	 * Does nothing when neither an override nor a config value exists. Only the three parser
	 * exceptions are caught, so the XML must contain a Layout element with text, and any AuthYn,
	 * NoCache or PlayMode value it has must be an integer. The element lists are appended, not
	 * replaced, so parsing twice adds every widget again.
	 */
	public final void parseXml() {
		String xmlStr = null;
		if (xmlOverride != null) {
			xmlStr = xmlOverride;
		} else {
			xmlStr = loadPageXml();
		}
		if (xmlStr == null) {
			return;
		} 
		Logger.debug(getClass(), xmlStr);
		
        ByteArrayInputStream byteis = new ByteArrayInputStream(
                (xmlStr).getBytes());
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        Document doc = null;
        try {
            builder = dbf.newDocumentBuilder();
            doc = builder.parse(byteis);
            Element root = doc.getDocumentElement();

            try {
            	targetCtrl = root.getAttribute("targetCtrl");
            	// parentController is read before the null check, so a null controller throws
            	// inside this try and is logged as no targetCtrl.
            	Logger.debug(getClass(), "parent:" + parentController.getParent());
            	if (!TextUtils.isEmpty(targetCtrl) && parentController != null) {
	            	if (targetCtrl.equalsIgnoreCase("parent") && parentController.getParent() != null) {
	            		Logger.debug(getClass(), "parent");
	            		parentController = parentController.getParent();
	            	} else if (targetCtrl.equalsIgnoreCase("root")) {
	            		Logger.debug(getClass(), "root");
	            		parentController = hvApp.getInstance().getCurrentActivityView();
	            	}
            	}
            } catch (Exception e) {
            	Logger.error(getClass(), "no targetCtrl");
            }
            
            NodeList layoutList = root.getElementsByTagName("Layout");
            layout = ((Element)layoutList.item(0)).getFirstChild().getNodeValue();
            Logger.info(getClass(), layout);
            // Must run after layout is set, because applyResize chooses its default branch from
            // the layout value.
            applyResize(((Element)layoutList.item(0)).getAttribute("resize"));
    		try {
    			// A missing or non-numeric TabDisabled leaves it at 0.
    			tabDisabled = Integer.valueOf(((Element)(root.getElementsByTagName("TabDisabled").item(0))).getFirstChild().getNodeValue());
    		} catch (Exception e) {
    			Logger.error(getClass(), "no TabDisabled");
    		}

            NodeList sMusicList = root.getElementsByTagName("Music");

            if (sMusicList.item(0) != null && ((Element) sMusicList.item(0)).getFirstChild()  != null) {
                String mfileString = ((Element) sMusicList.item(0)).getFirstChild().getNodeValue();
                // Music is enabled only when both the file list and PlayMode are present; the list
                // is split on the pipe character, so a|b gives two files.
                if (!TextUtils.isEmpty(mfileString)
                        && !TextUtils.isEmpty(((Element) sMusicList.item(0)).getAttribute("PlayMode"))) {
                    String[] mFileNames = mfileString.split("\\|") ;
                    musicFiles = mFileNames ;
                    playMode = Integer.valueOf(((Element)sMusicList.item(0)).getAttribute("PlayMode"));
                }
            }

            authType = Integer.valueOf(getChildText(root, "AuthYn", "0"));
            noCache = Integer.valueOf(getChildText(root, "NoCache", "0"));
            widgetElements.putAll(getWidgetMap(root, "Widgets", 1));
            dockElements.putAll(getWidgetMap(root, "Dock", 2));
            floatElements.addAll(getChildElements(root, "Float", "Widget"));
            actionElements.addAll(getChildElements(root, "head", "Action"));
        } catch (SAXException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        } 
	}

	public final String getPageName() {
		return pageName;
	}

	public final String getLayout() {
		return layout;
	}
	
	public final Map getDockElements() {
		return dockElements;
	}
	
    /**
     * Safe to call repeatedly; after the first call the player is null and the app-stop hook is
     * not run again.
     */
    public final void stopMusic() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer =  null ;
            hvApp.getInstance().onAppStop() ;
        }
    }


    /**
     * Always starts from the first file. It returns true whenever music files are configured, even
     * if creating or starting the player failed. The completion listener is set only when a player
     * exists.
     */
    public final boolean startMusic() {
        if (musicFiles != null && musicFiles.length != 0 ) {
            Logger.error(getClass(), "startMusic " + musicFiles.length) ;
            musicIndex = 0 ;
            try {
                musicPlayer = MediaPlayer.create(activity, hvApp.getInstance().getRawRes(musicFiles[musicIndex])) ;
                musicPlayer.start();
                hvApp.getInstance().onPostInit();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (musicPlayer != null) {
                setupMusicCompletion();
            }
            return  true;
        }
        else
            return false;

    }
	
	public final int getContainerWidth() {
		return containerWidth;
	}

	public final int getContainerHeight() {
		return containerHeight;
	}

	/**
	 * Leaves layoutBlocks null, so getLayoutBlocks returns null and this method cannot run again
	 * until addFloatBlocks rebuilds the list.
	 */
	public final void removeLayoutBlocks() {
		allBlocks.removeAll(layoutBlocks);
		layoutBlocks.clear();
		layoutBlocks = null;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {

	}

    public final WidgetBase getController() {
        return controller;
    }
	
	/**
	 * Every ready named block gets startSlide immediately followed by stopSlide; null or not-ready
	 * entries are skipped.
	 */
	public final void refreshNamedBlocks() {
		Map nBlocks = namedBlocks;
		Iterator iter = nBlocks.keySet().iterator();
		while (iter.hasNext()) {
			WidgetBase block = (WidgetBase)nBlocks.get(iter.next());
			if (block != null && block.isReady()) {
				block.startSlide();
				block.stopSlide();
			}
		}
	}
	
	public final int getNoCache() {
		return noCache;
	}
	
	public final int getTabDisabled() {
		return tabDisabled;
	}
}
