/*
 * Shows the detail screen for one recipe. It fetches the recipe JSON by id on a background thread,
 * or re-reads it from saved state, and parses it with Gson into Dateril1. A main-thread Handler
 * then runs init, which fills the title, description, image, material rows and numbered step rows.
 * The raw JSON is kept in item so onSaveInstanceState can store it, and a recreated activity
 * parses it again instead of requesting it. The favorite state lives in hasStorgTag and ckInfo:
 * resquestcheck reads it, and strog and dismissstrog change it. A layout listener, getTextLin and
 * setAllBu decide whether the description gets an expand and collapse toggle, which controlTextNot
 * then drives.
 */
package com.syvovio.superapp.activity.wisdomlife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.bee.wisdomlife.CookbookDateril;
import com.syvovio.superapp.bee.wisdomlife.CookbookInfo;
import com.syvovio.superapp.bee.wisdomlife.CookbookStep;
import com.syvovio.superapp.network.wisdomlife.cookbooklistNET;
import com.syvovio.superapp.usercenter.OnLoginLisener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.google.gson.Gson;
import com.loopj.android.http.MobileAgent;
import com.solvalor.opensdk.MSCPacket;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.imageview.NetImageView;
import com.elvalio.net.utility.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * One onClick switch serves the back button, header image, basket, favorite icon and both
 * description toggle views.
 */
public class CookbookDaterialActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Parsed recipe. It stays null until a response or the saved JSON is parsed, and init
     * dereferences it, so init runs only after the handler receives arg1 == 1.
     */
    private CookbookDateril Dateril1;
    private TextView cookbook, cookbook_note, cookbook_note_bu, tile;
    private LinearLayout basket, liner_material, liner_step;
    private RelativeLayout iamgeback;
    private NetImageView netIamges;
    /**
     * True while the description is expanded to all lines.
     */
    private boolean tagall;
    /**
     * Per-step arrays for the step viewer; index i holds step number i + 1.
     */
    private String[] uriDate, noteDate;//传过界面的值
    private LinearLayout.LayoutParams materialLp;
    private View not;
    private Gson g = new Gson();
    /**
     * Layout of the description TextView. It is null until the view has been laid out and is
     * refreshed by the global layout listener set in init.
     */
    private Layout elis;
    /**
     * Set only when the recipe's map is non-empty, and sent to the basket screen as JSON.
     */
    private HashMap<String, String> ingredient1, ingredient2;
    /**
     * Raw JSON of the recipe object, the value saved under "save".
     */
    private String item;
    private ImageView stroage;
    private boolean hasLin;
    /**
     * Favorite record sent to the add and delete requests. It gets its ref id from the intent,
     * name and picture from init, and cid just before each request; resquestcheck may replace it
     * with the server's record.
     */
    private CookbookInfo ckInfo = new CookbookInfo();
    /**
     * Recipe id from the intent, -1 when the extra is missing.
     */
    private int id;
    /**
     * Set by setAllBu once the description is found cut off; controlTextNot expands only when this
     * is true.
     */
    protected boolean needtextAll;
    /**
     * Whether the current user has this recipe as a favorite; the favorite click uses it to choose
     * between add and remove.
     */
    protected boolean hasStorgTag;
    private View view;
    /**
     * Endpoint that receives the packed request built in resuesDate.
     */
    private String API_URL = "https://api.meishichina.com/openapi.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cookbook_detail);
        MobileAgent.appPage(this.getApplicationContext(), getString(R.string.data_collection_more_food), getString(R.string.data_collection_cookbook_detail));
        // Must run first, because init, the handler and the favorite callbacks all use the view
        // fields it assigns.
        findView();
        //获取保存的数据
        if (savedInstanceState != null && savedInstanceState.getString("save") != null) {
            item = savedInstanceState.getString("save");
            // Called only for its side effects here: it sets id and the ckInfo ref id that the
            // favorite query needs.
            getItemID();
            if (UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN) {
                resquestcheck();
            }
            // Parses synchronously but still posts the result through handle, so init runs later
            // from handleMessage just as on the network path.
            StrTObject(savedInstanceState.getString("save"));
            savedInstanceState.clear();
        } else {
            // The dialog is dismissed by handle on both success and failure.
            showProgressDialog();
            setCancelable();
            int itemid = getItemID();
            //登录状态查询收藏
            if (UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN) {
                resquestcheck();
            }
            //菜谱ID值得获取
            if (itemid != -1) {
                resuesDate(itemid);
            } else {
                Log.v("CookbookDaterialActivity LH", "获取菜谱id失败");
                finish();
            }
        }
    }

    /**
     * 获取菜谱ID值
     */
    private int getItemID() {
        // Defaults to -1 when the extra is absent.
        id = getIntent().getIntExtra("recipeID", -1);
        if (getIntent().getExtras() != null) {
            getIntent().getExtras().clear();
        }
        // Stored as text, so id 42 becomes "42", and a missing id becomes "-1".
        ckInfo.setCb_ref_id(id + "");
        return id;
    }

    /**
     * 进行数据请求
     *
     * @param i 菜谱ID
     */
    private void resuesDate(final int i) {
        // The request is started from a new thread; every outcome is reported through handle,
        // which touches views only on the main thread.
        Thread requesThead = new Thread() {
            @Override
            public void run() {
                // One Message is filled by whichever callback fires. arg1 is 1 on success, 0 on a
                // null parse or a network error, and 333 on malformed JSON. The handler treats
                // anything other than 1 as failure.
                final Message msg = Message.obtain();
                // Method name plus the id as text, e.g. id 42 is sent as "42".
                MSCPacket packet = new MSCPacket("common_getRecipeById", i+"");
                String request_data = packet.build_method_data();
                HttpNetWork.getInstance().requestData(API_URL,request_data , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = JSONObject.parseObject(response);
                            // The inner object is re-serialized and kept in item so
                            // onSaveInstanceState can store exactly what was parsed.
                            item = JsonUtil.toJson(obj.getJSONObject("common_getRecipeById"));
                            Dateril1 = g.fromJson(item, CookbookDateril.class);
                            if (Dateril1 != null) {
                                msg.arg1 = 1;
                                handle.sendMessage(msg);
                            } else {
                                msg.arg1 = 0;
                                handle.sendMessage(msg);
                            }
                        }catch (ClassCastException e){
                            msg.arg1 = 333;
                            handle.sendMessage(msg);
                        }catch (JSONException e){
                            msg.arg1 = 333;
                            handle.sendMessage(msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        msg.arg1 = 0;
                        handle.sendMessage(msg);
                    }
                });
            }
        };
        requesThead.start();
    }

    /**
     * 将返回的String处理成CookbookDateril对象
     *
     * @param str
     */
    private void StrTObject(String str) {
        // Uses the same arg1 protocol as resuesDate: 1 when parsing gives an object, otherwise 0.
        Message msg = Message.obtain();
        Gson g = new Gson();
        Dateril1 = g.fromJson(str, CookbookDateril.class);
        if (Dateril1 != null) {
            msg.arg1 = 1;
            handle.sendMessage(msg);
        } else {
            msg.arg1 = 0;
            handle.sendMessage(msg);
        }
    }

    /**
     * 进行数据解析
     */
    private Handler handle = new Handler() {
        // Built during field initialization with the no-argument constructor, so it is bound to
        // the looper of the thread that creates the activity.
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                // Closes the progress dialog whatever the outcome.
                dismissProgressDialog();
                if (msg.arg1 == 1) {
                    init();
                } else {
                    DialogUtil.showToast(getApplicationContext(),"抱歉，获取菜谱数据异常");
                }
            }
        }
    };

    /**
     * 进行此页面的控件初始化
     */
    private void init() {
        stroage.setOnClickListener(this);
        basket.setOnClickListener(this);
        netIamges.setOnClickListener(this);
        // Built before the step rows are added, because every row's click sends these arrays.
        uriDate = setsendDate(Dateril1);//初始化大图数据；
        noteDate = setsendnotDate(Dateril1);//初始化介绍数据
        tile.setText(Dateril1.getTitle());
        ckInfo.setCb_name(Dateril1.getTitle());//设置收藏的参数
        cookbook.setText(Dateril1.getSubject());
        // The leading spaces indent the first line. ifnull returns "" for a null message, so
        // Html.fromHtml never receives null, and it also hides the view.
        cookbook_note.setText(TextUtils.concat("        ", Html.fromHtml(ifnull(Dateril1.getMessage()))));
        cookbook_note.setLineSpacing(getResources().getDimension(R.dimen.defalut_2), 1.0f);
        // With no message the whole description block is hidden.
        if ("".equals(Dateril1.getMessage()) || Dateril1.getMessage() == null) {
            not.setVisibility(View.GONE);
        } else {
            cookbook_note.invalidate();
        }
        // The listener stays registered, so each global layout pass refreshes elis and starts
        // another getTextLin check.
        ViewTreeObserver vto = cookbook_note.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                elis = cookbook_note.getLayout();
                getTextLin();
            }
        });

        // getLineCount is 0 while the view has no layout. In that case the toggle label is hidden
        // here, and setAllBu can show it again later.
        if (cookbook_note.getLineCount() >= 3) {
            cookbook_note.setOnClickListener(this);
        } else {
            cookbook_note_bu.setVisibility(View.GONE);
        }
        // mpic is preferred over tvpic. When both are empty, no image is loaded and ckInfo keeps
        // no picture url.
        if (Dateril1.getMpic() != null && !"".equals(Dateril1.getMpic())) {
            netIamges.loadImage(Dateril1.getMpic());
            ckInfo.setPic_url(Dateril1.getMpic());
        } else if (Dateril1.getTvpic() != null && !"".equals(Dateril1.getTvpic())) {
            netIamges.loadImage(Dateril1.getTvpic());
            ckInfo.setPic_url(Dateril1.getTvpic());
        }
        setmaterial();
        // Rows are numbered from 1, so steps.get(0) is shown as " 1 " and opens the viewer at
        // index 1.
        for (int i = 0; i < Dateril1.getSteps().size(); i++) {
            liner_step.addView(getItem(this, i + 1, ((CookbookStep) Dateril1.getSteps().get(i)).getNote(), ((CookbookStep) Dateril1.getSteps().get(i)).getP320_pic()));
        }
    }

    private void findView() {
        not = findViewById(R.id.not_layout);
        cookbook = (TextView) findViewById(R.id.cookbook_name);
        basket = (LinearLayout) findViewById(R.id.add_basket);
        cookbook_note = (TextView) findViewById(R.id.cookbook_note);
        // Usually null at this point; the layout listener in init replaces it.
        this.elis = cookbook_note.getLayout();
        cookbook_note_bu = (TextView) findViewById(R.id.cookbook_note1);
        liner_material = (LinearLayout) findViewById(R.id.cookbok_material);
        liner_step = (LinearLayout) findViewById(R.id.cookbook_step);
        this.tile = (TextView) findViewById(R.id.title);
        iamgeback = (RelativeLayout) findViewById(R.id.registgoback);
        stroage = (ImageView) findViewById(R.id.store_bu);
        iamgeback.setOnClickListener(this);
        netIamges = (NetImageView) findViewById(R.id.netmage);
        netIamges.setDefultDownLoadAndFailureImage(R.drawable.loading_h, R.drawable.loading_h_f);
        // One params object is shared by every material row and gives each a bottom margin.
        materialLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        materialLp.bottomMargin = (int) getResources().getDimension(R.dimen.defalut_2);
    }

    /**
     * 设置主料的几个类型
     *
     * @param s
     * @param textStr
     */
    public TextView getTAgTextViewP(String s, String textStr) {
        // The label s carries its own dark 15sp spans from setHreadSpan. The appended value has no
        // spans and so takes the grey color and 15 size set on the view.
        TextView tv = new TextView(this);
        //备注的
        tv.setLineSpacing(getResources().getDimension(R.dimen.defalut_2), 1.0f);
        tv.setTextSize(15);
        tv.setTextColor(Color.parseColor("#999999"));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setText(setHreadSpan(s));
        tv.append(textStr);
        return tv;
    }

    /**
     * sp转像素
     *
     * @param context
     * @param spValue
     * @return
     */
    public int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to the nearest pixel. For 15sp at scaledDensity 3.0, 45.0 + 0.5 = 45.5 truncates
        // to 45.
        return (int) (spValue * fontScale + 0.5f);
    }


    /**
     * 将字符串变为富文本
     *
     * @param str
     * @return SpannableString
     */
    public SpannableString setHreadSpan(String str) {
        // Both spans cover the whole label. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended
        // afterwards from inheriting them.
        SpannableString spanString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#333333"));
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(sp2px(this, 15));
        spanString.setSpan(span, 0, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(span1, 0, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Step-number badge: the number is padded with spaces and shown orange at 29sp, so 3 becomes "
     * 3 " with spans over all 3 characters.
     */
    public SpannableString setHreadSpan(int str) {
        String str1 = " " + str + " ";
        SpannableString spanString = new SpannableString(str1);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff6225"));
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(sp2px(this, 29));
        spanString.setSpan(span, 0, str1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(span1, 0, str1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private View getItem(Context context, final int stepIndex, String contextstring, String uri) {
        // Inflated with a null parent, so its own layout params are ignored; lp is set explicitly
        // below.
        view = ((Activity) context).getLayoutInflater().inflate(R.layout.cookbook_item, null);
        // Each row opens the step viewer at its own number, reading the field arrays when the
        // click happens.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CookbookDaterialActivity.this, CookStepActivity.class);
                intent.putExtra("stepuri", uriDate);
                intent.putExtra("stepcontext", noteDate);
                intent.putExtra("steindex", stepIndex);//表示格外的位置
                startActivity(intent);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margin is converted with sp2px from 25, i.e. scaled by the text scale rather than by
        // density.
        lp.bottomMargin = sp2px(this, 25);
        NetImageView  item_iamge = (NetImageView) view.findViewById(R.id.netmage_item);
        TextView cook_text = (TextView) view.findViewById(R.id.cook_text);
        cook_text.setText(setHreadSpan(stepIndex));
        // The step note is treated as HTML and appended after the number badge.
        cook_text.append(Html.fromHtml(contextstring));
        item_iamge.setDefultDownLoadAndFailureImage(R.drawable.loading_h, R.drawable.loading_h_f);
        item_iamge.loadImage(uri);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 跳转到详细制作步骤
     */
    public void goToCookStepActivity() {
        Intent intent = new Intent(this, CookStepActivity.class);
        intent.putExtra("stepuri", uriDate);
        intent.putExtra("stepcontext", noteDate);
        // The header image always opens the viewer at the first step.
        intent.putExtra("steindex", 1);//表示格外的位置
        startActivity(intent);
    }

    /**
     * 材料表
     */
    public void setmaterial() {
        // workByEntry returns "" for a missing or empty map. The field is assigned only when a row
        // is shown, so the basket receives only non-empty ingredient maps.
        if (!workByEntry(Dateril1.getIngredient1()).equals("")) {
            ingredient1 = Dateril1.getIngredient1();
            liner_material.addView(getTAgTextViewP("主 料：", workByEntry(Dateril1.getIngredient1())), materialLp);
        }

        if (!workByEntry(Dateril1.getIngredient2()).equals("")) {
            ingredient2 = Dateril1.getIngredient2();
            liner_material.addView(getTAgTextViewP("辅 料：", workByEntry(Dateril1.getIngredient2())), materialLp);
        }
        // The time and difficulty rows appear only for non-null, non-empty values.
        if (Dateril1.getDuring() != null && !Dateril1.getDuring().equals("")) {
            liner_material.addView(getTAgTextViewP("时 间：", Dateril1.getDuring()), materialLp);
        }
        if (Dateril1.getLevel() != null && !Dateril1.getLevel().equals("")) {
            liner_material.addView(getTAgTextViewP("难 度：", Dateril1.getLevel()), materialLp);
        }
    }

    /**
     * @param str 进行相关的处理
     * @return
     */
    public String ifnull(String str) {
        // Side effect: an empty or null message hides the description view as well as turning the
        // value into "".
        if (str == null || "".equals(str)) {
            cookbook_note.setVisibility(View.GONE);
        }
        return str == null || "".equals(str) ? "" : str;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registgoback:
                finish();
                break;
            case R.id.netmage:
                goToCookStepActivity();
                break;
            //加入购物篮
            case R.id.add_basket:
                // A logged-out user is sent to login tagged with this page. Otherwise the basket
                // opens with whichever ingredient maps were set in setmaterial.
                if (UserCenter.getStatus() != UserCenter.STATUS.ON_LIEN) {
                    UserCenter.getInstance().showLogin(CookbookDaterialActivity.this,"cookbookDetail_page");
                } else {
                    Intent intent = new Intent(this, BasketListActivity.class);
                    intent.putExtra("comefrom", "cookbook");
                    if (ingredient1 != null) {
                        intent.putExtra("gredient1", g.toJson(ingredient1));
                    }
                    if (ingredient2 != null) {
                        intent.putExtra("gredient2", g.toJson(ingredient2));
                    }
                    startActivity(intent);
                }
                break;
            //  菜谱收藏
            case R.id.store_bu:
                // After a login through this dialog only the favorite status is re-queried; the
                // recipe is not added until the next click.
                if (UserCenter.getStatus() != UserCenter.STATUS.ON_LIEN)
                    UserCenter.getInstance().showLoginDialog(CookbookDaterialActivity.this, new OnLoginLisener() {
                        @Override
                        public void onLoginStatusChange(UserCenter.STATUS newStatus) {
                            if (newStatus == UserCenter.STATUS.ON_LIEN) {
                                resquestcheck();
                            }
                        }
                    });
                else if (UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN && hasStorgTag)
                    dismissstrog();
                else if (UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN && !hasStorgTag)
                    strog();
                break;
            // The description and its label both toggle expansion.
            case R.id.cookbook_note:
                controlTextNot();
                break;
            case R.id.cookbook_note1:
                controlTextNot();
                break;
            default:
                break;
        }
    }

    /**
     * Sets hasStorgTag on the first matching ref id. It never sets it to false, so it returns true
     * whenever the flag was already true.
     */
    public boolean checkHasStorg(String id, ArrayList<CookbookInfo> CKInfolist) {
        for (CookbookInfo ckin : CKInfolist) {
            if (id.equals(ckin.getCb_ref_id())) {
                hasStorgTag = true;
                break;
            }
        }
        return hasStorgTag;
    }

    /**
     * Asks for this recipe's favorite record for the logged-in cid. A non-empty list means it is a
     * favorite, and the first record is taken as ckInfo so a later delete sends the server's
     * record.
     */
    private void resquestcheck() {
        cookbooklistNET co = new cookbooklistNET();
        co.sendReqsinglecookbook(new cookbooklistNET.CookbookListener() {

            @Override
            public void result_ok(String code, ArrayList<CookbookInfo> CKInfolist) {
                if(CKInfolist!=null&&CKInfolist.size()>=1){
                    ckInfo.setCb_id(CKInfolist.get(0).getCb_id());
                    ckInfo = CKInfolist.get(0);
                    hasStorgTag = true;
                    stroage.setImageResource(R.drawable.has_storg);
                }else {
                    hasStorgTag = false;
                    stroage.setImageResource(R.drawable.strog_icon);
                }

            }

            @Override
            public void fail() {
                // On failure only a log line is written; the icon and flag keep their previous
                // state.
                Log.v("CookbookDaterialActivity LH","查询收藏失败");
            }
        }, "" + id, UserCenter.getInstance().getUserInfo().getCid());
    }

    public void strog() {
        // The cid must be on ckInfo before the add request is sent.
        ckInfo.setCid("" + UserCenter.getInstance().getUserInfo().getCid());
        cookbooklistNET co = new cookbooklistNET();
        co.resqAdd(new cookbooklistNET.CookbookListener() {
            @Override
            public void result_ok(String code, ArrayList<CookbookInfo> CKInfolist) {
                // Only code "1000" counts as success, and the server's cb_id is kept for a later
                // removal. Any other code leaves the state unchanged.
                if (code.equals("1000")) {
                    ckInfo.setCb_id(CKInfolist.get(0).getCb_id());
                    hasStorgTag = true;
                    stroage.setImageResource(R.drawable.has_storg);
                }
            }

            @Override
            public void fail() {
                DialogUtil.showToast(CookbookDaterialActivity.this, "收藏失败");
            }
        }, ckInfo);
    }

    public void dismissstrog() {
        ckInfo.setCid("" + UserCenter.getInstance().getUserInfo().getCid());
        // The delete call takes a list; here it holds just this recipe's record.
        ArrayList<CookbookInfo> infD = new ArrayList<CookbookInfo>();
        ckInfo.setCid("" + UserCenter.getInstance().getUserInfo().getCid());
        infD.add(ckInfo);
        cookbooklistNET co = new cookbooklistNET();
        co.resqDelt(new cookbooklistNET.CookbookListener() {

            @Override
            public void result_ok(String code, ArrayList<CookbookInfo> CKInfolist) {
                // Any result_ok is treated as removed, whatever the code.
                hasStorgTag = false;
                stroage.setImageResource(R.drawable.strog_icon);
            }

            @Override
            public void fail() {
                DialogUtil.showToast(CookbookDaterialActivity.this, "取消收藏失败");
            }
        }, infD);
    }

    /**
     * 查询全部
     */
    public void controlTextNot() {

        // Expanding needs needtextAll from setAllBu. Collapsing restores a 3-line limit and the
        // "show all" label.
        if (needtextAll && !tagall) {
            cookbook_note.setMaxLines(Integer.MAX_VALUE);
            cookbook_note_bu.setText("收起");
            tagall = true;
        } else if (tagall) {
            tagall = false;
            cookbook_note_bu.setText("显示全部");
            cookbook_note.setMaxLines(3);
        }
    }

    /**
     * 设置网络信息
     *
     * @param dateril
     * @return
     */
    private String[] setsendDate(CookbookDateril dateril) {
        String[] str;
        if (dateril == null) {
            str = null;
        } else {
            // Array length equals the step count, so index i matches step number i + 1.
            str = new String[dateril.getSteps().size()];
            for (int i = 0; i < dateril.getSteps().size(); i++) {
                str[i] = ((CookbookStep) dateril.getSteps().get(i)).getBigpic();
            }
        }
        return str;
    }

    /**
     * 将介绍字符串传过去
     *
     * @param dateril
     * @return
     */
    private String[] setsendnotDate(CookbookDateril dateril) {
        // Same indexing as setsendDate, with each step's note text.
        String[] str = new String[dateril.getSteps().size()];
        for (int i = 0; i < dateril.getSteps().size(); i++) {
            str[i] = ((CookbookStep) dateril.getSteps().get(i)).getNote();
        }
        return str;
    }

    /**
     * @param map
     * @return 将EntryString转为String
     */
    private String workByEntry(Map<String, String> map) {
        String str;
        // "" for a null or empty map; setmaterial checks for it to skip the row.
        if (map == null || map.size() == 0) {
            str = "";
        } else {
            StringBuffer strbu = new StringBuffer();
            Set<Map.Entry<String, String>> set = map.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // The separator goes only between entries, so {"a":"1","b":"2"} gives "a1，b2" in
                // the map's iteration order.
                if (it.hasNext())
                    strbu.append(entry.getKey()).append(entry.getValue()).append("，");
                else
                    strbu.append(entry.getKey()).append(entry.getValue());
            }
            str = strbu.toString();
        }
        return str;
    }

    /**
     * 获取textView的行数和布局，判断有多少行
     */
    private void getTextLin() {

        // Runs off the main thread and makes one decision per call.
        Thread th = new Thread() {
            @Override
            public void run() {
                // The loop polls every 50ms until layout gives a line count or the note is
                // hidden, then makes one decision and exits.
                while (!hasLin) {
                    int count = cookbook_note.getLineCount();
                    // A count of 0 means no layout yet, so it waits. A hidden view has nothing to
                    // wait for and falls through to the check below.
                    if (count == 0 && cookbook_note.getVisibility() != View.GONE) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // Fewer than 3 lines, or no layout captured, means no toggle is needed.
                    if (count < 3 || elis == null) {
                        break;
                    } else {
                        // A positive ellipsis count on line index 2, the third line, means the
                        // text was cut there, so the toggle is shown.
                        int number = elis.getEllipsisCount(2);
                        if (cookbook_note.getLineCount() >= 3) {
                            if (number > 0)
                                setAllBu();
                        }
                    }
                    break;
                }
            }
        };
        th.start();
    }

    /**
     * 进行控件的显示
     */
    private void setAllBu() {

        // Posted to the UI thread because getTextLin calls this from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cookbook_note_bu.setVisibility(View.VISIBLE);
                cookbook_note_bu.setOnClickListener(CookbookDaterialActivity.this);
                cookbook_note.setOnClickListener(CookbookDaterialActivity.this);
                needtextAll = true;
            }
        });
    }

    /**
     * 此方法进行要保存的东西
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // item is null until a response has been parsed; onCreate then finds no "save" string and
        // requests again.
        outState.putString("save", item);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the recipe and the step rows releases the parsed data and the step image views.
        Dateril1 = null;
        liner_step.removeAllViews();
    }

    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.0 gives 20.5, which truncates to 20.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The start is paired with the end in onPause under the same page name.
        Hostat.getInstance(this).pageviewStartWithName("cookbookDetail_page");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page view opened in onResume.
        Hostat.getInstance(this).pageviewEndWithName("cookbookDetail_page");
    }

}
