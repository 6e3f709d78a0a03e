/*
 * Shows the details of one stored food item from the values the launching intent carries, then
 * builds the screen's rows into one vertical container: the food image, the item rows, a "禁忌人群"
 * row once a food lookup by name succeeds, and then recipe cards from a keyword search on the same
 * name. The two network replies share the `tag` flag, so the progress dialog is dismissed only
 * when the second of them arrives. The edit button opens the edit screen with request code 12.
 * When it returns with data, the container is cleared and the same read, build and request steps
 * run again, using the edited name and location.
 */
package com.syvovio.superapp.wisdomlife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.utility.log.XLog;
import com.syvovio.superapp.wisdomlife.adapter.PoolFoodData;
import com.syvovio.superapp.wisdomlife.bean.Addfoodlist;
import com.syvovio.superapp.wisdomlife.network.WisdomlifeNetwork;
import com.elvalio.net.HttpNetWork;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FoodDetailsActivity extends BaseActivity implements View.OnClickListener {

    private String food_img_path;
    private RelativeLayout back;
    private RelativeLayout cler;
    private TextView texttile;
    private Intent intent;
    private String name;
    private String saveDate;
    private String time;
    private int longtime;
    private String longtimestr;
    private String location;
    private String notice;
    protected Addfoodlist foodnifo;
    protected String danger;
    protected String good;

    /**
     * The fridge and item ids are only passed on to the edit screen; nothing else on this screen
     * uses them.
     */
    private String frigdeId;
    private String foodId;
    private String afterEditName;
    private String afterEditStoreLocation;
    /**
     * Set once the edit screen returns RESULT_OK; it decides which result code `setFinsh` reports.
     */
    private boolean isModify;
    private LinearLayout liner_add;
    /**
     * Pairs the two pending replies: whichever reply comes first sets it to true, and the second
     * one dismisses the progress dialog.
     */
    private boolean tag;
    private String suggestSaveTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_details);

        // The order matters: the container must be found before any rows are added, and the fields
        // read here must be set before `setMSG` and `sendRequest` use them.
        findView();
        getFoodinfo();
        setMSG();
        sendRequest();
    }

    private void getFoodinfo() {
        intent = getIntent();
        frigdeId = intent.getStringExtra("frigdeId");
        foodId = intent.getStringExtra("foodId");
        food_img_path = intent.getStringExtra("food_img_path");

        // An edited name or location from `onActivityResult` takes priority over the value in the
        // intent.
        if (afterEditName != null && !afterEditName.equals("")){
            name = afterEditName;
        } else {
            name = intent.getStringExtra("foodName");
        }
        time = intent.getStringExtra("foodStorTime");
        // "foodLongTime" must be a decimal integer string, because `parseInt` throws on null or on
        // any non-number text.
        longtime = Integer.parseInt(intent.getStringExtra("foodLongTime"));
        if (afterEditStoreLocation != null && !"".equals(afterEditStoreLocation)){
            location = afterEditStoreLocation;
        } else {
            location = intent.getStringExtra("foodLocation");
        }

        suggestSaveTime = String.valueOf(intent.getIntExtra("food_suggest_save_time",0));
        notice = intent.getStringExtra("foodNoticePelpo");
        // The extras are cleared once they are read, so the same intent object later returned by
        // `setFinsh` carries none of them.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            extras.clear();
        }
        if (name != null) {
            ArrayList<String> foodlist = new ArrayList<String>();
            foodlist.clear();
            foodlist.add(name);
            WisdomlifeNetwork.getNewInstance(new WisdomlifeNetwork.OnStatusDateListener() {
                @Override
                public void back(int status, PoolFoodData poolFoodData) {
                    // This is the first half of the two-reply handshake that `dismissLoading`
                    // completes.
                    if (!tag) {
                        tag = true;
                    } else {
                        dismissProgressDialog();
                    }
                    if (status == WisdomlifeNetwork.REQUE_SUCCESS) {
                        // Only the first pooled entry is used, and only its "be careful" text adds
                        // a row.
                        foodnifo = PoolFoodData.Manger().getRadingAddfood().get(0);
                        good = foodnifo.getGoodForPeople();
                        danger = foodnifo.getBeCarefore();
                        if (danger != null) {
                            addShowItems("禁忌人群", danger);
                        }

                    }

                }
            }).getfoodinfo(foodlist).sendSingleRequest();
        }


    }

    private void addShowItems(String way_name, String way_value) {
        // Each row is 330 by 50 scaled units with a top margin of 15, and is followed by a 1 px
        // gray divider that fills the container's width.
        RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_food_detail_show, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sp2px(this, 330), sp2px(this, 50));
        params.topMargin = sp2px(this, 15);
        TextView way_names = (TextView) view.findViewById(R.id.way_names);
        TextView way_values = (TextView) view.findViewById(R.id.way_values);
        way_names.setText(way_name);
        way_values.setText(way_value);
        view.setLayoutParams(params);
        liner_add.addView(view);
        View line = new View(this);
        line.setBackgroundColor(getResources()
                .getColor(R.color.gray));
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(params1);
        liner_add.addView(line);
    }

    /**
     * Converts a scaled-pixel size to pixels and rounds it to the nearest whole pixel. For
     * example, with `scaledDensity` 1.5, a value of 15 gives 22.5 + 0.5 = 23.
     */
    public int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private void sendRequest() {
        // Resets the handshake before the dialog is shown, so that both replies are needed again
        // after a rebuild.
        tag = false;
        showProgressDialog();
        JSONObject request = JsonUtil.getJsonObject();
        JSONObject params = JsonUtil.getJsonObject();
        // Sends `{"search_searchRecipe":{"pageindex":0,"pagesize":20,"keyword":name}}`, which asks
        // for the first page of up to 20 recipes.
        JsonUtil.put(request, "pageindex", 0);
        JsonUtil.put(request, "pagesize", 20);
        JsonUtil.put(request, "keyword", name);
        JsonUtil.put(params, "search_searchRecipe", request);
        HttpNetWork.getInstance().getMSChinaData(params, response -> {
            XLog.d("-----MSC suc------" + response);
            dismissLoading(false);
            try {
                com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response).getJSONObject("search_searchRecipe");
                // An error value of -1 is reported as a failure. Any other value is treated as
                // success, and if the data array is absent, no cards are added.
                if (-1 == result.getIntValue("error")) {
                    showToast("获取菜谱失败");
                } else {
                    ArrayList<HashMap<String, String>> datas = new ArrayList<>();
                    JSONArray array = result.getJSONArray("data");
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            HashMap<String, String> data = new HashMap<>();
                            com.alibaba.fastjson.JSONObject obj = array.getJSONObject(i);
                            data.put("id", obj.getString("id"));
                            data.put("fcover", obj.getString("fcover"));
                            data.put("title", obj.getString("title"));
                            datas.add(data);
                        }
                        setad(datas);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("获取菜谱失败");
                XLog.d("-----MSC Exception------" + e);
            }
        }, error -> dismissLoading(true));
    }
    /**
     * A network error passes `true`, but the toast appears only when that error is the second of
     * the two replies.
     */
    private void dismissLoading(boolean isToast) {
        if (!tag) {
            tag = true;
        } else {
            dismissProgressDialog();
            if (isToast){
                showToast("获取菜谱失败");
            }
        }
    }
    /**
     * Builds one 330 by 240 card per recipe, showing the cover image through Glide and the title.
     * The recipe id is stored as the view's tag so that the shared click listener can read it.
     */
    private void setad(ArrayList<HashMap<String, String>> list) {
        for (HashMap<String, String> data : list) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(sp2px(this,330), sp2px(this,240));
            param.topMargin = sp2px(this,15);
            FrameLayout ima = (FrameLayout) getLayoutInflater().inflate(R.layout.layout_recipe, null);
            ImageView food_img = (ImageView) ima.findViewById(R.id.recipeimage);
            TextView food_name = (TextView) ima.findViewById(R.id.recipename);
            View food_cover = ima.findViewById(R.id.imageView1);
            food_cover.setVisibility(View.VISIBLE);
            ima.setLayoutParams(param);
            Glide.with(this)
                    .load(data.get("fcover"))
                    .placeholder(R.drawable.loading_h)
                    .error(R.drawable.loading_h_f)
                    .into(food_img);
            food_name.setText(data.get("title"));
            ima.setTag(data.get("id"));
            ima.setOnClickListener(itemClickListener);
            liner_add.addView(ima);
        }
        dismissProgressDialog();
    }
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The id stored by `setad` must be numeric, because `parseInt` throws otherwise.
            String recipeID = (String) v.getTag();
            Intent intent = new Intent(FoodDetailsActivity.this, CookbookDaterialActivity.class);
            intent.putExtra("recipeID", Integer.parseInt(recipeID));
            FoodDetailsActivity.this.startActivity(intent);
        }
    };

    /**
     * This image is always the first child of the container, because `setMSG` adds it before any
     * row.
     */
    private ImageView addImagView(String food_img_path) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(sp2px(this,330), sp2px(this,240));
        param.topMargin = sp2px(this,15);
        ImageView addimag = new ImageView(FoodDetailsActivity.this);
        addimag.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(FoodDetailsActivity.this)
                .load(food_img_path)
                .placeholder(R.drawable.loading_h)
                .error(R.drawable.food_info_load_fail)
                .into(addimag);
        addimag.setLayoutParams(param);
        liner_add.addView(addimag);
        return addimag;
    }

    public void setMSG() {
        addImagView(food_img_path);

        // 处理 存储天数

        if (longtime < 1){
            longtimestr = "不到一小时";
        } else if (longtime >= 1 && longtime < 24) {
            longtimestr = longtime + "小时";
        } else if(longtime >= 24) {
            longtimestr = (longtime / 24) + "天";
        }

        if (name != null) {
            texttile.setText("食品详情");
        }
        // 食品名称
        addShowItems("食品名称", name);
        // 建议存储时间
        if(Integer.parseInt(suggestSaveTime) != 0){
            addShowItems("建议存储时间", (longtime/24)+ "/"+suggestSaveTime);
        }else{
            addShowItems("建议存储时间", suggestSaveTime);
        }

        if (time != null) {
            // Keeps only the text before the first space of the stored time. If no time was
            // passed, `saveDate` keeps its previous value.
            saveDate = time.split(" ")[0];
        }
        //存入日期
        addShowItems("存入时间", saveDate);
        if (location != null) {
            //建议存放位置
            addShowItems("建议存储", location);
        }

    }

    private void findView() {
        back = findViewById(R.id.registgoback);
        cler = findViewById(R.id.cler);
        liner_add = findViewById(R.id.addtext_lin);
        texttile = (TextView) findViewById(R.id.title);

        back.setOnClickListener(this);
        cler.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cler) {
            Intent intent = new Intent(this, StoreFoodDateilActivity.class);
            intent.putExtra("frigdeId", frigdeId);
            // Calling `toString` requires `name` to be non-null here.
            intent.putExtra("foodName", name.toString());
            intent.putExtra("foodStorTime", time);
            intent.putExtra("foodId", foodId);
            intent.putExtra("foodLocation", location);
            intent.putExtra("flag", "fromEdit");
            // Request code 12 is what `onActivityResult` checks for before it sets `isModify`.
            startActivityForResult(intent,12);
        } else if (id == R.id.registgoback) {
            setFinsh();
        }

    }

    /**
     * Returns RESULT_OK only after a successful edit, and RESULT_CANCELED otherwise. Either way it
     * returns the launch intent, whose extras were already cleared.
     */
    private void setFinsh() {
        if (isModify) {
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setFinsh();
    }

    public static final int EDITFOOD_RESCODE = 13;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12 && resultCode == Activity.RESULT_OK){
            isModify = true;
        }

        // Any returned data triggers a full rebuild, even when the result code was not OK. The
        // container is emptied first so that rows are not duplicated.
        if (data != null) {
            String afterEditchanegFoodName = data.getStringExtra("foodName");
            if (afterEditchanegFoodName != null){
                texttile.setText("食品详情");
                afterEditName = afterEditchanegFoodName;
            }
            if(data.getStringExtra("storeLocation") != null){
                afterEditStoreLocation = data.getStringExtra("storeLocation").toString();
            }
            liner_add.removeAllViews();
            findView();
            getFoodinfo();
            setMSG();
            sendRequest();
        } else {
            // Clearing the edited name makes the next `getFoodinfo` fall back to the intent's
            // name.
            afterEditName = "";
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
