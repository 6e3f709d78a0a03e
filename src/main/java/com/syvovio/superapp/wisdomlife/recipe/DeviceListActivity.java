/*
 * Shows the food stored in each of the user's bound fridge devices. Each device gets one ViewPager
 * page, a FoodMangerActivity fragment, behind a sliding tab strip, and a drop-down filters the
 * current page's list by food category. onCreate either builds the pager from the single SN passed
 * as "priorityDevId" or requests the device list over HTTP and builds it from DeviceListManager's
 * food devices. Fragments report list changes through showMessage, which fills three maps keyed by
 * device SN (food list, category list, count); the category drop-down reads these maps. Leaving
 * returns RESULT_OK when isModify was set and RESULT_CANCELED otherwise.
 */
package com.syvovio.superapp.wisdomlife.recipe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.syvovio.superapp.wisdomlife.FoodMangerActivity;
import com.syvovio.superapp.wisdomlife.adapter.CommonAdapter;
import com.syvovio.superapp.wisdomlife.adapter.PoolFoodData;
import com.syvovio.superapp.wisdomlife.bean.FoodMangerBee;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
import com.syvovio.superapp.wisdomlife.network.WisdomlifeNetwork;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.DeviceClient;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListActivity extends BaseActivity implements FoodMangerActivity.MyListener, PagerSlidingTabStrip.PageChangeLis
, WisdomlifeNetwork.OnStatusDateListener,PagerScorlled {
    
    /**
     * Intent extra key whose value is a device SN. setCurrentPge opens the pager on the device
     * with that SN, and refreshRFIDData passes it when starting a new instance of this activity.
     */
    public static final String DEVICELISTACTIVITY_SN = "clampFridgeId";
    public static final int FOODMANGERACTIVITY_RES = 11;
    
    
    private TextView title;
    private ArrayList<String> kinds_food;
    public MyPagerAdapter adapter;
    
    private ImageView directive;
    private View view_aph;
    private TextView text_kinds;
    private RelativeLayout back;
    /**
     * Maps a device SN to the food list its page last reported through showMessage. Deletions
     * remove entries from that same list object in place.
     */
    private Map foodlistMap;
    /**
     * Maps a device SN to the food count. It is written only when showMessage gets foodId -1, and
     * the category click handler needs a count of at least 1 before it opens the drop-down.
     */
    private Map foodlistSizeMap;
    /**
     * Holds the SN from the "priorityDevId" extra. When it is set, only that device is shown, the
     * title changes and no add-food header item is inserted.
     */
    private String priorityDevId;
    private List<Device> devicesList;
    
    private PagerSlidingTabStrip tabs;
    protected TextGroupPopupWindow wond;
    private LinearLayout liner_kinds;
    private GridView gridview;
    private CommonAdapter<MangerFoodBean> ad;
    private FoodMangerActivity someFragment;
    private ArrayList<MangerFoodBean> dataAll;
    /**
     * Maps a device SN to the distinct category strings of its food, which can include null or "".
     * showMessage rebuilds the entry on each call.
     */
    private Map kindMap;
    private View view;
    
    private ArrayList<MangerFoodBean> dateSave;
    private ArrayList<MangerFoodBean> date;
    private FragmentPagerAdapter fragmentAdapter;
    private View linerWindow;
    private ViewPager pager;
    /**
     * Holds the SN of the device to open on. It comes from the DEVICELISTACTIVITY_SN extra or from
     * refreshRFIDData.
     */
    private String clampFridgeId;
    /**
     * Index of the selected entry in the category drop-down. The click handler resets it to 0
     * while the label reads 全部.
     */
    private int sect;
    /**
     * Set by a RESULT_OK activity result or by any showMessage call; setFinsh reads it to pick the
     * result code.
     */
    private boolean isModify;
    
    /**
     * When true, setCurrentPge computes the index but leaves the pager where it is.
     * refreshRFIDData sets it.
     */
    private boolean backFlag;
    
    
    public Button mSmartrecipe;
    private FoodMangerBee bee;
    
    /**
     * One-shot flag: the global-layout listener fires on every layout pass, and this flag lets
     * only the first pass move the pager.
     */
    private boolean isNeedSetPage = true;
    private int paingadd;
    /**
     * Read from the "va" extra with a default of 1, and 0 is also turned into 1. It is passed
     * unchanged to every fragment.
     */
    private int va;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicelist);
        // Sets the shared PoolFoodData singleton's has-next flag to true before any page loads.
        PoolFoodData.Manger().setHasNext(true);
        kinds_food = new ArrayList<String>();
        dateSave = new ArrayList<MangerFoodBean>();
        kindMap = new HashMap<String, List<String>>();
        foodlistSizeMap = new HashMap<String, Integer>();
        foodlistMap = new HashMap<String, List<MangerFoodBean>>();
        isNeedSetPage = true;
        Findview();
        
        // Only whether this cached list is empty decides what happens next; the collected SNs are
        // not read afterwards.
        List<Device> foodDeviceList = DeviceListManager.getFoodDeviceList();
        List<Object> nl = new ArrayList<Object>();
        for(Device device : foodDeviceList){
            nl.add(device.getSn());
        }
        // When no food device is bound, a toast is shown and the activity finishes. finish() does
        // not return from onCreate, so onCreate returns right after it.
        if(nl.size()<1){
            Toast.makeText(this, "没有绑定冰箱", Toast.LENGTH_LONG).show();
            setFinsh();
            return;
        }
        // 获取优先展示的设备SN
        getfrigID();
        if (priorityDevId == null || "".equals(priorityDevId)) {
            initDeviceList(DeviceListActivity.this);
        } else {
            // With a priority SN, the pager is built at once from a single Device whose id and SN
            // are that value and whose name is empty, with no network request.
            Device device = new Device();
            device.setId(priorityDevId);
            device.setSn(priorityDevId);
            device.setName("");
            this.devicesList=new ArrayList<Device>();
            devicesList.clear();
            devicesList.add(device);
            init(devicesList,null);
        }
    }
    
   
  

    /**
     * Scans devicesList for the SN in clampFridgeId and gets 0 when clampFridgeId is null or
     * nothing matches. With SNs [A, B, C] and clampFridgeId "C" it returns 2. It moves the pager
     * only when backFlag is false and isNeedSetPage is still true, and it always dismisses the
     * progress dialog.
     */
    private int setCurrentPge(){
         int currentItem = 0;
         if (clampFridgeId != null) {
             for (int i = 0; i < devicesList.size(); i++) {
                 Device device = devicesList.get(i);
                 if (clampFridgeId.equals(device.getSn())) {
                     currentItem = i;
                     break;
                 }
             }
         }
         if(!backFlag && isNeedSetPage){
             pager.setCurrentItem(currentItem);
             isNeedSetPage = false;
         }
         dismissProgressDialog();
        return currentItem;

    }
    
    /**
     * Stores the list before building the tabs, because the adapter and the tab strip read
     * devicesList by position.
     */
    private void init(List<Device> devices ,Context context){
        this.devicesList=devices;
        // 初始化选项卡
        initSlidingTab();
    }
    
    /**
     * 初始化选项卡
     */
    protected void initSlidingTab() {
        tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        pager = (ViewPager)findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // Keeps up to two pages alive on each side of the current one, so with three devices all
        // three fragments stay created.
        pager.setOffscreenPageLimit(2);
        fragmentAdapter = (FragmentPagerAdapter) pager.getAdapter();
        // The tab strip receives the same map and list instances that showMessage updates, along
        // with the category label and the arrow view.
        tabs.setViewPager(pager,text_kinds,sect,foodlistMap,devicesList,directive);
        tabs.pageListener.setPagerScorlled(this);
        // The listener is never removed, so it runs on every layout pass. isNeedSetPage limits the
        // page jump to the first pass, while reSetDirective runs every time.
        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setCurrentPge();
                reSetDirective();
               
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result from a launched activity counts as a change and resets the category label
        // to 全部.
        if(resultCode == RESULT_OK){
            isModify = true;
            text_kinds.setText("全部");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Both branches finish the activity; only the result code differs.
     */
    private void setFinsh(){
        if(isModify){
            setResult(RESULT_OK);
            finish();
        }else{
            setResult(RESULT_CANCELED);
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        setFinsh();
     }
    // 获取冰箱列表
    private void initDeviceList(final Context context) {
        showProgressDialog();
        setCancelable();
        // 取绑定的所有设备列表
        RequestWrapper requestWrapper = new RequestWrapper(RequestType.DEVICE);
        requestWrapper.setAction("getACs4User");
        DeviceClient deviceClient = new DeviceClient();
        deviceClient.setUserid(UserCenter.getInstance().getUserInfo().getCid());
        requestWrapper.setDevice(deviceClient);
        // 发送请求
        HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {

            // 获取冰箱设备列表成功时回调
            @Override
            public void onResponse(ResponseWrapper responseWrapper) {
                List<Device> foodDeviceList = DeviceListManager.getFoodDeviceList();
                List<Device> newList = new ArrayList<Device>();
                // Virtual devices are dropped only when two or more devices exist: [real, virtual]
                // becomes [real], but a lone virtual device is kept.
                if(foodDeviceList.size()>1){
                    for(int i=0;i<foodDeviceList.size();i++){
                        Device device2 = foodDeviceList.get(i);
                        if(!device2.isVirtualDevice()){
                            newList.add(device2);
                        }
                    }
                    foodDeviceList = newList;
                }
                init(DeviceListManager.getFoodDeviceList(),context);
                // This call replaces the tab setup made on the line above, so the pager ends up
                // showing the filtered list.
                init(foodDeviceList,context);
            }

            @Override
            public void onErrorResponse() {
                Toast.makeText(DeviceListActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                // On failure the dialog is closed here; on success setCurrentPge closes it during
                // layout.
                dismissProgressDialog();
            }
        });
    }
    
    // 获取优先展示的设备设备SN
    private void getfrigID() {
        priorityDevId = getIntent().getStringExtra("priorityDevId");
        va = getIntent().getIntExtra("va", 1);
        if(va== 0){
            va=1;
        }
        if (priorityDevId != null && !"".equals(priorityDevId)) {
            title.setText("请选择食材");
        }
        clampFridgeId = getIntent().getStringExtra(DEVICELISTACTIVITY_SN);
    }
    
    /**
     * Binds the views and click listeners. It has to run before getfrigID and initSlidingTab,
     * which use title, text_kinds and directive.
     */
    public void Findview() {
        paingadd = sp2px(DeviceListActivity.this, 12);
        view_aph = (View) findViewById(R.id.aph_grivd);
        view = (View)findViewById(R.id.FrameLayout1);
        gridview = (GridView) this.findViewById(R.id.id_gridView);
        back = (RelativeLayout) this.findViewById(R.id.registgoback);
        liner_kinds = (LinearLayout) this.findViewById(R.id.liner_kinds);
        text_kinds = (TextView) this.findViewById(R.id.kinds_food);
        directive = (ImageView) this.findViewById(R.id.kinds_directive);
        linerWindow = (View) this.findViewById(R.id.liner_kinds);
        title = (TextView) this.findViewById(R.id.regist);
        linerWindow.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
    }

    /**
     * Replaces kinds_food with the pool's categories. It rebuilds date from the pool's stored
     * list, with the add-food header first when no priority SN is set, and copies date into
     * dataAll.
     */
    public void init() {

        linerWindow.setOnClickListener(clickListener);
        
        setkindDate();

       this.date = new ArrayList<MangerFoodBean>();
        settextDateHF(date);

        date.addAll(PoolFoodData.Manger().getStorgfoodlist());
         dataAll = new ArrayList<MangerFoodBean>();
        dataAll.addAll(date);

    }
    
    /**
     * 只取Fragment里的数据。
     * */
    public ArrayList<MangerFoodBean> getFoodlist() {
        // instantiateItem returns the fragment already attached at the current position. Its
        // dataAll is taken only when the fragment has a view; otherwise dataAll keeps its previous
        // value.
        FragmentPagerAdapter fragmentAdapter = (FragmentPagerAdapter)pager.getAdapter();
        someFragment = (FoodMangerActivity)fragmentAdapter.instantiateItem(pager, pager.getCurrentItem());
        if (someFragment != null) {
            if (someFragment.getView() != null) {
                dataAll = someFragment.dataAll;
              }
        }else{
            dataAll = new ArrayList<MangerFoodBean>();
        }
  
            return dataAll;
    }
    

    public void heardDate() {
        date.addAll(bee.getList());
    }
    
    public void setkindDate() {
        kinds_food = PoolFoodData.Manger().getStorgfoodcategory(); 
    }

    /**
     * Puts an ADDFOOD item named 添加食材 at index 0 only when no priority device is set, so the add
     * tile leads the list in the normal mode.
     */
    public void settextDateHF(ArrayList<MangerFoodBean> dateHF) {
        if (this.priorityDevId == null || "".equals(this.priorityDevId)) {
            MangerFoodBean hf = new MangerFoodBean();
            hf.setItemType(MangerFoodBean.FoodType.ADDFOOD);
            hf.setFoodName("添加食材");
            dateHF.add(0, hf);
        }

    }

    public void backgroundAlpha(int visibility) {
        view_aph.setVisibility(visibility);
    }

    /**
     * Applies the #333333 colour and a 17sp absolute size across the whole string.
     */
    public SpannableString setHreadSpan(String d) {
        SpannableString head = new SpannableString(d);
        ForegroundColorSpan headSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(sp2px(this, 17));
        head.setSpan(headSpan, 0, d.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        head.setSpan(sizeSpan, 0, d.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return head;
    }

    /**
     * Rounds to the nearest pixel: 12sp at scaledDensity 3.0 gives 12 * 3 + 0.5 = 36.5, which the
     * cast turns into 36.
     */
    public int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    // 填充空蛋
    private void setEag(ArrayList<MangerFoodBean> dataAll, int sumegg) {

        // With a single item, the eggs go after it. Otherwise they are inserted at indexes 1 to
        // sumegg, after the first item and before the rest: [H, A, B] with sumegg 2 becomes [H,
        // E1, E2, A, B].
        if (dataAll.size() == 1) {
            for (int i = 1; i <= sumegg; i++) {
                MangerFoodBean ft1 = new MangerFoodBean();
                ft1.setItemType(MangerFoodBean.FoodType.EGG);
                ft1.setFoodName("智能蛋盒" + i);
                dataAll.add(ft1);
            }
        } else {
            for (int i = 1; i <= sumegg; i++) {
                MangerFoodBean ft = new MangerFoodBean();
                ft.setItemType(MangerFoodBean.FoodType.EGG);
                ft.setFoodName("智能蛋盒" + i);
                dataAll.add(i, ft);
            }
        }

    }

    /**
     * 点击类型。
     * */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The category list is rebuilt as 全部 plus the current device's categories from
            // kindMap. Nothing opens when devicesList or pager is unset, when the SN has no
            // categories yet, when the pool list is null, or when the stored count is below 1.
            int id = v.getId();
            if (id == R.id.liner_kinds) {
                    
                    kinds_food = new ArrayList<String>();
                    kinds_food.add("全部");
                    if(devicesList == null || pager == null){
                        return;
                    }
                    
                    Device device = devicesList.get(pager.getCurrentItem());
                    if(kindMap != null && kindMap.get(device.getSn()) != null){
                        kinds_food.addAll((Collection)kindMap.get(device.getSn()));
                        // Only the first null or empty category is replaced: it is removed and 未知
                        // is appended at the end, so [全部, 肉, "", 菜] becomes [全部, 肉, 菜, 未知].
                        for (int i = 0; i < kinds_food.size(); i++) {
                            if(kinds_food.get(i) == null || kinds_food.get(i).equals("")){
                                kinds_food.remove(i);
                                kinds_food.add("未知");
                                break;
                            }
                        }
                    }else{
                        return;
                    }
                    
                    directive.setImageResource(R.drawable.direct_top);
                    int number=(Integer)foodlistSizeMap.get(device.getSn());
                    
                    if(null == PoolFoodData.Manger().getStorgfoodlist()||number<1){
                        return;}
                // The popup is created once and afterwards only given new data, so setSect keeps
                // its selection in step with sect.
                if (wond == null) {
                    wond = new TextGroupPopupWindow(DeviceListActivity.this, itemClickListener,kinds_food,sect);
                }else{
                    wond.getad().setDataAll(kinds_food);
                 }
                if(text_kinds.getText().equals("全部")){
                    sect = 0;
                }
                wond.setSect(sect);
                wond.showAsDropDown(view, 0, 1);
                wond.getad().notifyDataSetChanged();
                
                FragmentPagerAdapter fragmentAdapter = (FragmentPagerAdapter)pager.getAdapter();
                someFragment = (FoodMangerActivity)fragmentAdapter.instantiateItem(pager, pager.getCurrentItem());

                
                // someFragment is the current page fetched just above. On dismiss it hides that
                // page's dim overlay and points the arrow down again.
                wond.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        someFragment.backgroundAlpha(View.GONE);
                        directive.setImageResource(R.drawable.direct_bottom);

                    }

                });     

            } else if (id == R.id.registgoback) {
                    setFinsh();
            }

        }

    };
    
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Choosing 全部 shows the current page's whole list. Any other label keeps only the
            // items whose type equals it, with 未知 matching the empty type, and then the add-food
            // header is prepended. Items with a null type never match, and the label changes only
            // when some item matches.
            wond.dismiss();
            backgroundAlpha(View.GONE);

            sect = position;
            String kind = kinds_food.get(position);
            dateSave.clear();
            dataAll = getFoodlist();
            if ("全部".equals(kind)) {
                dateSave.addAll(dataAll);
                if (priorityDevId != null  ) {
                    if("".equals(priorityDevId)){
                    }
                }
                filterFood(dateSave);
                text_kinds.setText("全部");
            } else {
                for (int i = 0; i < dataAll.size(); i++) {
                    MangerFoodBean bean = dataAll.get(i);
                    if(bean.getTypeOfFood() != null){
                        // 未知 is the display name for the empty type, so it becomes "" for matching
                        // and goes back to 未知 for the label.
                        if(kind.equals("未知")){
                            kind = "";
                        }
                        if (bean.getTypeOfFood().equals(kind)) {
                            dateSave.add(bean);
                            if(kind.equals("")){
                                kind = "未知";
                            }
                            
                            text_kinds.setText(kind);
                        }
                    }
                }
                settextDateHF(dateSave);
                filterFood(dateSave);
            }
    
    }
    };
   
    // 刷新食材列表
    public void filterFood(List<MangerFoodBean> list) {
        // Pushes the list into the current fragment's adapter. someFragment must already point at
        // the current page, as getFoodlist and sendMessage arrange; without a fragment or view
        // nothing happens.
        if (someFragment != null) {
            if (someFragment.getView() != null) {
                 someFragment.ad.setDataAll(list);
            }
        }
       
    }

     // 当fragment内item数据发生变化时回调
    @Override
    public void showMessage(String sn, int foodId, int foodSize, boolean isSelectFregit) {
        
        // foodId -1 is a full reload: it stores the pool's list, the count and the distinct
        // categories for the SN. Any other id removes the first item with that id from the stored
        // list and rebuilds the categories; types [肉, 菜, 肉] give [肉, 菜]. The count changes only on
        // a reload.
        List<String> newlist = new ArrayList<String>();
        if(foodId == -1){
            List<MangerFoodBean> storgfoodlist = PoolFoodData.Manger().getStorgfoodlist();
            foodlistMap.put(sn, storgfoodlist);
            if(storgfoodlist != null)
            for (MangerFoodBean bean : storgfoodlist) {
                if (!newlist.contains(bean.getTypeOfFood())) {
                    newlist.add(bean.getTypeOfFood());
                }
            }
            foodlistSizeMap.put(sn, foodSize);
            kindMap.put(sn, newlist);
        }else{
            List<MangerFoodBean> list = (List<MangerFoodBean>)foodlistMap.get(sn);
            if(list != null)
            for(int i=0;i<list.size();i++){
                if(list.get(i).getId() == foodId){
                    list.remove(i);
                    break;
                }
            }
            if(list != null)
            for (MangerFoodBean bean : list) {
                if (!newlist.contains(bean.getTypeOfFood())) {
                    newlist.add(bean.getTypeOfFood());
                }
            }
            kindMap.put(sn, newlist);
        }
        isModify=true;
        // Hides the arrow, has the current fragment reload through getdata, and resets the label
        // to 全部.
        if(isSelectFregit){
            directive.setVisibility(View.GONE);
            FragmentPagerAdapter fragmentAdapter = (FragmentPagerAdapter)pager.getAdapter();
            someFragment = (FoodMangerActivity)fragmentAdapter.instantiateItem(pager, pager.getCurrentItem());
             // 更新食材列表
            if (someFragment != null) {
              someFragment.getdata();
            }
            text_kinds.setText("全部");
        }
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void sendMessage() {
        // Copies the current fragment's dataAll into dateSave and shows it, which clears any
        // category filter.
        FragmentPagerAdapter fragmentAdapter = (FragmentPagerAdapter)pager.getAdapter();
        someFragment = (FoodMangerActivity)fragmentAdapter.instantiateItem(pager, pager.getCurrentItem());
        if (someFragment != null) {
            if(someFragment.getView() != null ){
             dataAll = someFragment.dataAll;
             if(dataAll != null){
                 dateSave.clear();
                 dateSave.addAll(dataAll);
                 filterFood(dateSave);
             }
            }
        }else{
            dataAll = new ArrayList<MangerFoodBean>();
        }
    }

    
    /**
     * Cancels edit mode on the current page. onPagerScorlled calls it on every page scroll.
     */
    public void getCurrentFragment() {
        FragmentPagerAdapter fragmentAdapter = (FragmentPagerAdapter)pager.getAdapter();
        someFragment = (FoodMangerActivity)fragmentAdapter.instantiateItem(pager, pager.getCurrentItem());
        someFragment.cancelEditeFood();
    }

    @Override
    public void refreshRFIDData(String sn, boolean isBack) {
        super.refreshRFIDData(sn, isBack);
        this.clampFridgeId = sn;
        this.backFlag = isBack;
        FragmentPagerAdapter fragmentAdapter = (FragmentPagerAdapter)pager.getAdapter();
        adapter.instantiateItem(pager, setCurrentPge());
        someFragment = (FoodMangerActivity)fragmentAdapter.instantiateItem(pager, setCurrentPge());
        someFragment.getdata();
        adapter.notifyDataSetChanged();
        if (priorityDevId != null && !"".equals(priorityDevId)) {
            Intent intent = new Intent(DeviceListActivity.this, DeviceListActivity.class);
            intent.putExtra(DeviceListActivity.DEVICELISTACTIVITY_SN, sn);
            startActivity(intent);

        }
    }
    

  /**
   * 刷新下拉图标。
   * */
    public void reSetDirective(){
        // Runs on each layout pass. The arrow is hidden when devicesList is empty or when the
        // current SN has a stored list; an SN without a stored list leaves the arrow unchanged.
        if(devicesList.size()>= 1){
                Device device = devicesList.get(pager.getCurrentItem());
                if(foodlistMap.get(device.getSn()) == null){
                }else{
                    if(((List<MangerFoodBean>)foodlistMap.get(device.getSn())).size()< 1){
                        directive.setVisibility(View.GONE);
                    }else{
                        directive.setVisibility(View.GONE);
                    }                
                }
            }else{
                directive.setVisibility(View.GONE);
        }
    }    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press goes through setFinsh; repeat events go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            setFinsh();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds one FoodMangerActivity page per device. It reads devicesList on every call, so the
     * list must be set before the adapter is attached.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        Fragment currentFragment;
        FragmentManager fm;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }
    

        @Override
        public CharSequence getPageTitle(int position) {
            Device device = devicesList.get(position);
            String devicename = device.getmName();
            // Falls back to 冰箱 when the device name is null or empty.
            if(devicename!= null && !"".equals(devicename)){
                return device.getmName(); 
            }else{
                return "冰箱";
            }
            
        }

        @Override
        public int getCount() {
            // With fewer than two devices the tab strip is hidden, so a single fridge shows no
            // tabs.
            if (devicesList.size() < 2) {
                tabs.setVisibility(View.GONE);
            }
            return devicesList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment receives its position, the full device list, the priority SN and va,
            // which it uses to pick its own device.
            return FoodMangerActivity.newInstance(position, devicesList,priorityDevId,va);
              }

        @Override
        public Object instantiateItem(View container, int position) {
            return super.instantiateItem(container, position);
        }
    }
  
    
    @Override
    public void onProgressDismiss() {		
    	super.onProgressDismiss();
    }

    @Override
    public void onDestroy() {
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        super.onDestroy();
    }

/**
 * Callback required by the listener interface; it does nothing here.
 */
@Override
public void back(int curret, PoolFoodData pool) {
    
}

@Override
public void onPagerScorlled(int posi) {
    getCurrentFragment();
  
}
    
    
    
   Handler handler;
   

}
