/*
 * Shows one recipe's detail screen and lets the user favourite it or send its ingredients to a
 * basket screen. The recipe comes either from a network request keyed by the intent's "recipeID"
 * or, after recreation, from JSON saved under "save". Either way it is parsed into Dateril1 and a
 * message goes to handle, which calls init on the main thread to fill the title, note, picture,
 * material rows and step rows. findView must run before any of this. Favourite state sits in
 * hasStorgTag and ckInfo; resquestcheck, strog and dismissstrog update both through
 * cookbooklistNET callbacks.
 */
package com.syvovio.superapp.wisdomlife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.usercenter.OnLoginLisener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.log.XLog;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.wisdomlife.bean.CookbookDateril;
import com.syvovio.superapp.wisdomlife.bean.CookbookInfo;
import com.syvovio.superapp.wisdomlife.network.cookbooklistNET;
import com.google.gson.Gson;
import com.elvalio.net.HttpNetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CookbookDaterialActivity extends BaseActivity implements View.OnClickListener{
    private Gson   g=new Gson();
    private TextView  cookbook,cookbook_note,cookbook_note_bu,tile;
    private ImageView  netIamges,stroage;
    private RelativeLayout iamgeback;
    private LinearLayout  liner_material,liner_step, basket;
    /**
     * Set by the network callback or by StrTObject, and read by init, setmaterial and the
     * step-array builders; onDestroy nulls it.
     */
    private    CookbookDateril Dateril1;
    private  LinearLayout.LayoutParams  materialLp;
    private int id;

    /**
     * Both stay null unless setmaterial finds a non-empty map, so the basket intent only carries
     * the ingredient groups that were shown.
     */
    private HashMap<String,String> ingredient1;
    private HashMap<String,String> ingredient2;
    /**
     * Describes this recipe for favourite requests: getItemID sets the ref id, init sets name and
     * picture, strog and dismissstrog set the user cid, and server replies supply cb_id.
     */
    private CookbookInfo ckInfo=new CookbookInfo();
    /**
     * needtextAll becomes true only when setAllBu finds the note cut off; hasStorgTag decides
     * whether a tap on the store icon adds or removes the favourite.
     */
    protected    boolean needtextAll,hasStorgTag;
    private View view,not;
    private  String[] uriDate;
    private String[] noteDate;
    /**
     * tagall is true while the note is expanded to all its lines.
     */
    private boolean hasLin,tagall;
    private Layout  elis;
    /**
     * JSON of the recipe's "data" object, kept so onSaveInstanceState can rebuild the screen
     * without another request.
     */
    private String item;
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cookbook_detail);
        findView();
        // Restore path: the saved JSON is parsed locally, with no progress dialog and no network
        // load; favourite status is only queried when the user is logged in.
        if(savedInstanceState!=null&&savedInstanceState.getString("save")!=null) {

            item = savedInstanceState.getString("save");
            getItemID();
            if(UserCenter.getStatus()== UserCenter.STATUS.ON_LIEN)
               resquestcheck();
            StrTObject(savedInstanceState.getString("save"));
            savedInstanceState.clear();
       }else{
            showProgressDialog();
            setCancelable();
        // getItemID returns -1 when the intent has no "recipeID" extra, and then the screen closes
        // without loading.
        int itemID=getItemID();
            if(UserCenter.getStatus()== UserCenter.STATUS.ON_LIEN)
               resquestcheck();
            if(itemID!=-1){
                resuesDate(itemID);
            }else{
                finish();
            }
        }
    }
    private int getItemID(){
        Intent inent   = this.getIntent();
         // Also stored in the field id, which resquestcheck later sends as the recipe key.
         id = inent.getIntExtra("recipeID",-1);
        if(getIntent()!=null&&getIntent().getExtras()!=null){
            getIntent().getExtras().clear();
        }
        // The ref id is the id as text, e.g. 42 becomes "42".
        ckInfo.setCb_ref_id(id+"");
        return id;
    }
    private void resuesDate(final int id){
        // The request is issued from a new thread; every callback path sends exactly one message
        // to handle, and handle's handleMessage does the UI work.
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                final  Message message= Message.obtain();
                // Builds the body {"recipe_getRecipeInfo":{"id":id}}; the reply is read back under
                // the same key.
                JSONObject object= JsonUtil.getJsonObject();
                JSONObject object1= JsonUtil.getJsonObject();
                JsonUtil.put(object,"id",id);
                JsonUtil.put(object1,"recipe_getRecipeInfo",object);
                HttpNetWork.getInstance().getMSChinaData(object1, new HttpNetWork.SuccessListen() {
                    @Override
                    public void onReponse(String fstring) {
                        XLog.d("-----MSC suc------"+fstring);

                        try {
                            com.alibaba.fastjson.JSONObject o=com.alibaba.fastjson.JSONObject.parseObject(fstring).getJSONObject("recipe_getRecipeInfo");

                            // An "error" of -1 means failure; otherwise "data" is re-serialised
                            // into item before parsing, so the saved state holds the same JSON.
                            if(-1==o.getIntValue("error")){
                                message.arg1=0;
                            }else{
                                item=JsonUtil.toJson(o.getJSONObject("data"));
                                Dateril1= g.fromJson(item, CookbookDateril.class);
                                message.arg1=Dateril1!=null?1:0;
                            }
                            handle.sendMessage(message);
                        }catch (Exception e){
                            message.arg1=0;
                            handle.sendMessage(message);
                        }
                    }
                }, new HttpNetWork.ErrorListon() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        message.arg1=0;
                        handle.sendMessage(message);

                    }
                });
            }
        };
        thread.start();

    }

  /**
   * Parses synchronously but still goes through handle, so init runs after onCreate returns,
   * exactly as on the network path.
   */
  private void   StrTObject(String date){
      Message message=Message.obtain();
      Dateril1= new Gson().fromJson(date, CookbookDateril.class);
      if(Dateril1!=null){
          message.arg1=1;
          handle.sendMessage(message);
      }
      else{
          message.arg1=0;
          handle.sendMessage(message);
      }

   }

    /**
     * Dismisses the progress dialog on every message; arg1 1 means Dateril1 is ready for init,
     * anything else shows the error toast.
     */
    private Handler  handle=new Handler(){
          public void handleMessage(Message msg){
              if(msg!=null){
                   dismissProgressDialog();
                  if(msg.arg1==1){

                      init();
                  }else{
                      DialogUtil.showToast(getApplicationContext(),"抱歉，获取菜谱数据异常");
                  }
              }
          }
    };

    /**
     * Requires findView to have run and Dateril1 to be non-null. uriDate and noteDate are built in
     * step order so that index i matches step number i+1.
     */
    private void  init(){

        stroage.setOnClickListener(this);
        basket.setOnClickListener(this);
        netIamges.setOnClickListener(this);
        uriDate= setsendDate( Dateril1);
        noteDate= setsendnotDate( Dateril1);

        tile.setText(Dateril1.getTitle());
        ckInfo.setCb_name(Dateril1.getTitle());
        cookbook.setText(Dateril1.getSubject());
        // Leading spaces indent the first line; ifnull turns a null message into "" for
        // Html.fromHtml and hides the note view when it is empty.
        cookbook_note.setText(TextUtils.concat("        ",Html.fromHtml(ifnull(Dateril1.getMessage()))));
        cookbook_note.setLineSpacing(getResources().getDimension(R.dimen.defalut_2),1.0f);

        if("".equals(Dateril1.getMessage())||Dateril1.getMessage()==null){
             not.setVisibility(View.GONE);
        }else{
            cookbook_note.invalidate();
        }
        //拿到字符所占用的行数
        cookbook_note.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        elis=cookbook_note.getLayout();
                        getTextLin();
                    }
                });
        // Before the first layout pass getLineCount returns 0, so this branch can hide the expand
        // button here; setAllBu shows it again once the note turns out to be cut off.
        if(cookbook_note.getLineCount()>=3){
            cookbook_note.setOnClickListener(this);
        }else{
            cookbook_note_bu.setVisibility(View.GONE);
        }

        // mpic is preferred and tvpic is the fallback; when both are empty no image loads and
        // ckInfo keeps no picture URL.
        if(Dateril1.getMpic()!=null&&!"".equals(Dateril1.getMpic())){
            Glide.with(this).load(Dateril1.getMpic())
                   .placeholder(R.drawable.loading_h).error(R.drawable.loading_h_f).into(netIamges);
            ckInfo.setPic_url(Dateril1.getMpic());
        }
        else if(Dateril1.getTvpic()!=null&&!"".equals(Dateril1.getTvpic())){
            Glide.with(this).load(Dateril1.getTvpic())
                   .placeholder(R.drawable.loading_h).error(R.drawable.loading_h_f).into(netIamges);
            ckInfo.setPic_url(Dateril1.getTvpic());
        }
        setmaterial();
        // Step numbers start at 1, so the first row shows 1 and opens CookStepActivity with
        // steindex 1.
        for(int i=0;i<Dateril1.getSteps().size();i++){

            liner_step.addView(getItem(this,i+1,Dateril1.getSteps().get(i).getNote(),Dateril1.getSteps().get(i).getP320_pic()));
        }
    }
   private void findView(){
       not=findViewById(R.id.not_layout);
       cookbook=(TextView)findViewById(R.id.cookbook_name);
       basket=(LinearLayout) findViewById(R.id.add_basket);
       cookbook_note=(TextView)findViewById(R.id.cookbook_note);
       elis=cookbook_note.getLayout();
       cookbook_note_bu=(TextView)findViewById(R.id.cookbook_note1);
       liner_material=(LinearLayout)findViewById(R.id.cookbok_material);
       liner_step=(LinearLayout)findViewById(R.id.cookbook_step);
       tile=(TextView)findViewById(R.id.title);
       iamgeback=(RelativeLayout)findViewById(R.id.registgoback);
       stroage= (ImageView)findViewById(R.id.store_bu);
       iamgeback.setOnClickListener(this);
       netIamges=(ImageView)findViewById(R.id.netmage);
       // One LayoutParams instance is shared by every material row, each with a bottom margin of
       // the defalut_2 dimension.
       materialLp =new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
       materialLp.bottomMargin=(int)getResources().getDimension(R.dimen.defalut_2);
   }
    /**
     * Builds a full-width grey 15sp row: the label is styled by setHreadSpan and the value is
     * appended as plain text.
     */
    public  TextView  getTAgTextViewP(String label, String value){
        TextView textView =new TextView(this);
        textView.setLineSpacing(getResources().getDimension(R.dimen.defalut_2),1.0f);
        textView.setTextSize(15);
        textView.setTextColor(Color.parseColor("#999999"));
        ViewGroup.LayoutParams  Lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(Lp);
        textView.setText(setHreadSpan(label));
        textView.append(value);
           return textView;
    }
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 15sp at scaledDensity 2.0
     * gives 30.5, which becomes 30.
     */
    public int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
    /**
     * Colours and sizes the whole label, so the label stands out from the lighter value appended
     * after it.
     */
    public  SpannableString setHreadSpan(String text){
        SpannableString  sp=new SpannableString(text);
        ForegroundColorSpan span=new ForegroundColorSpan(Color.parseColor("#333333"));
        AbsoluteSizeSpan  Abssize=new AbsoluteSizeSpan(sp2px(this,15));
        sp.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(Abssize,0,text.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
    /**
     * Pads the step number with spaces and makes it large and orange, e.g. 3 becomes " 3 " at
     * 29sp.
     */
    public  SpannableString setHreadSpan(int num){
        String nums=" "+num+" ";
        SpannableString  sp=new SpannableString(nums);
        ForegroundColorSpan span=new ForegroundColorSpan(Color.parseColor("#ff6225"));
        AbsoluteSizeSpan  Abssize=new AbsoluteSizeSpan(sp2px(this,29));
        sp.setSpan(span, 0, nums.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(Abssize,0,nums.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
      }
    /**
     * Inflates one step row; the click listener keeps num so that tapping the row opens the step
     * viewer at that step. The field view is overwritten on each call.
     */
    private  View  getItem( Context context,int num,String string,String url){

        view   =((Activity)context).getLayoutInflater().inflate(R.layout.item_cookbook,null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(CookbookDaterialActivity.this, CookStepActivity.class);
                intent.putExtra("stepuri",uriDate);
                intent.putExtra("stepcontext",noteDate);
                intent.putExtra("steindex",num);
                startActivity(intent);
            }
        });
        LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 25 is converted with sp2px, the same scaling used for the step text.
        lp.bottomMargin=sp2px(this,25);
        ImageView netimgae=(ImageView)view.findViewById(R.id.netmage_item);
        TextView  no=(TextView)view.findViewById(R.id.cook_text);
        no.setText(setHreadSpan(num));
        no.append(Html.fromHtml(string));
        Glide.with(this).load(url).placeholder(R.drawable.loading_h).error(R.drawable.loading_h_f).into(netimgae);
        view.setLayoutParams(lp);
        return view;

    }
    /**
     * Called from a tap on the header image; it opens the same viewer as a step row, but always at
     * step 1.
     */
    public void goToCookStepActivity(){
        Intent intent =new Intent(this, CookStepActivity.class);
        intent.putExtra("stepuri",uriDate);
        intent.putExtra("stepcontext",noteDate);
        intent.putExtra("steindex",1);
        startActivity(intent);
      }

     /**
      * Adds up to four rows in a fixed order: main ingredients, secondary ingredients, time and
      * difficulty. Each row appears only when its value is non-empty.
      */
     public  void   setmaterial(){
         if(!workByEntry(Dateril1.getIngredient1()).equals("")){
             ingredient1=Dateril1.getIngredient1();
         liner_material.addView(getTAgTextViewP("主 料：",workByEntry(Dateril1.getIngredient1())),materialLp);
         }

         if(!workByEntry(Dateril1.getIngredient2()).equals("")){
            ingredient2=Dateril1.getIngredient2();
             liner_material.addView(getTAgTextViewP("辅 料：",workByEntry(Dateril1.getIngredient2())),materialLp);}

         if(Dateril1.getDuring()!= null&&!Dateril1.getDuring().equals(""))
             liner_material.addView(getTAgTextViewP("时 间：",Dateril1.getDuring()),materialLp);

         if(Dateril1.getLevel()!= null&&!Dateril1.getLevel().equals(""))
             liner_material.addView(getTAgTextViewP("难 度：",Dateril1.getLevel()),materialLp);


       }
     /**
      * Has a side effect: an empty or null note hides cookbook_note before "" is returned.
      */
     public String ifnull(String str){
                if((str==null||"".equals(str))){
                    cookbook_note.setVisibility(View.GONE);
                }
              return   (str==null||"".equals(str))?"":str;
         }
    @Override
    public void onClick(View v) {
         switch(v.getId()){
             case  R.id.registgoback:
                 this.finish();
                 break;
             case R.id.cookbook_note:
                 controlTextNot();
                 break;
             case R.id.cookbook_note1:
              controlTextNot();
                 break;
             // When logged out, the login dialog's callback rechecks favourite status only on a
             // successful login. When logged in, hasStorgTag picks removal if already favourited
             // and adding otherwise.
             case  R.id.store_bu:
                 if(UserCenter.getStatus()!= UserCenter.STATUS.ON_LIEN)
                  UserCenter.getInstance().showLoginDialog(this, new OnLoginLisener() {
                      @Override
                      public void onLoginStatusChange(UserCenter.STATUS status) {
                          if(status== UserCenter.STATUS.ON_LIEN)
                          resquestcheck();
                      }
                  });
                 else if(UserCenter.getStatus()== UserCenter.STATUS.ON_LIEN&&hasStorgTag)
                     dismissstrog();
                 else if(UserCenter.getStatus()== UserCenter.STATUS.ON_LIEN&&!hasStorgTag)
                         strog();
                       break;
             // Needs login; the ingredient maps are sent as Gson JSON under "gredient1" and
             // "gredient2" only when setmaterial stored them.
             case  R.id.add_basket:
                 if(UserCenter.getStatus()==UserCenter.STATUS.ON_LIEN){
                     Intent intent =new Intent(CookbookDaterialActivity.this,BasketListActivity.class);
                     intent.putExtra("comefrom","cookbook");
                     if(null != ingredient1){
                         intent.putExtra("gredient1",g.toJson(ingredient1));
                     }
                     if(null != ingredient2){
                         intent.putExtra("gredient2",g.toJson(ingredient2));
                     }
                     startActivity(intent);
                 }else{
                     UserCenter.getInstance().showLogin(this,"cookbookDetail_page");
                 }
                 break;
             case  R.id.netmage:
                 goToCookStepActivity();
                 break;
         }
    }
    /**
     * Sets the flag on the first entry whose ref id matches. With no match, or an empty list, it
     * returns hasStorgTag unchanged, which may still be true from an earlier check.
     */
    public    boolean checkHasStorg(String id,ArrayList<CookbookInfo>  data){
         for(CookbookInfo ck:data ){
                 if(id.equals(ck.getCb_ref_id())){
                      hasStorgTag=true;
                     return  true;
                   }
          }
         return  hasStorgTag;
   }
  /**
   * Asks the server for this user's favourite entry for this recipe. A non-empty reply replaces
   * ckInfo with the server entry, keeping its cb_id for a later removal, and shows the favourited
   * icon.
   */
  private void  resquestcheck(){
        new cookbooklistNET().sendReqsinglecookbook(new cookbooklistNET.CookbookListener() {
            @Override
            public void result_ok(String code, ArrayList<CookbookInfo> data) {
                if(data!=null&&data.size()>=1){
                    ckInfo.setCb_id(data.get(0).getCb_id());
                    ckInfo=data.get(0);
                    hasStorgTag=true;
                    stroage.setImageResource(R.drawable.has_storg);
                 }else{
                    hasStorgTag=false;
                    stroage.setImageResource(R.drawable.strog_icon);
                }
            }

            @Override
            public void fail() {
                Log.v("LH","查询收藏失败");
            }
        },id+"",UserCenter.getInstance().getUserInfo().getCid());
    }
  /**
   * Only code "1000" counts as success: the new cb_id is taken from the first returned entry and
   * the icon switches. Other codes leave state and icon unchanged.
   */
  public   void    strog(){
        ckInfo.setCid(UserCenter.getInstance().getUserInfo().getCid()+"");
        new cookbooklistNET().resqAdd(new cookbooklistNET.CookbookListener() {
            @Override
            public void result_ok(String code, ArrayList<CookbookInfo> data) {
                if(code.equals("1000")){
                    ckInfo.setCb_id(data.get(0).getCb_id());
                    hasStorgTag=true;
                   stroage.setImageResource(R.drawable.has_storg);
                }
            }
            @Override
            public void fail() {
                DialogUtil.showToast(CookbookDaterialActivity.this,"收藏失败");
            }
        },ckInfo);
    }
 /**
  * Sends a one-element list holding ckInfo, whose cb_id came from resquestcheck or strog, to the
  * delete request.
  */
 public    void dismissstrog(){
         ckInfo.setCid(UserCenter.getInstance().getUserInfo().getCid()+"");
         ArrayList<CookbookInfo> arrayList=new ArrayList<CookbookInfo>();
         ckInfo.setCid(UserCenter.getInstance().getUserInfo().getCid()+"");
         arrayList.add(ckInfo);
         new cookbooklistNET().resqDelt(new cookbooklistNET.CookbookListener() {
             @Override
             public void result_ok(String code, ArrayList<CookbookInfo> data) {
                // Any ok callback clears the flag regardless of code.
                hasStorgTag=false;
                 stroage.setImageResource(R.drawable.strog_icon);
             }
             @Override
             public void fail() {
                 DialogUtil.showToast(CookbookDaterialActivity.this,"取消收藏失败");
             }
         },arrayList);
     }
    /**
     * Expands only when setAllBu has set needtextAll. A second tap while expanded goes back to
     * three lines and restores the button text.
     */
    public  void  controlTextNot(){
        if(needtextAll&&!tagall){
            cookbook_note.setMaxLines(Integer.MAX_VALUE);
            cookbook_note_bu.setText("收起");
            tagall=true;
        }else if(tagall){
            tagall=false;
            cookbook_note_bu.setText("显示全部");
            cookbook_note.setMaxLines(3);
        }
    }
    /**
     * Collects each step's big picture URL in step order for CookStepActivity, or returns null
     * when there is no recipe.
     */
    private  String[] setsendDate(CookbookDateril da){
        if(da==null)
        return  null;
        String[]  uris=new String[da.getSteps().size()];
        for(int i=0;i<da.getSteps().size();i++){
            uris[i]=da.getSteps().get(i).getBigpic();
        }
        return  uris;
    }
    /**
     * Holds the step note texts in the same order as setsendDate's URLs, so both arrays index the
     * same step.
     */
    private  String[] setsendnotDate(CookbookDateril da){
        String[]  notes=new String[da.getSteps().size()];
        for(int i=0;i<da.getSteps().size();i++){
            notes[i]=da.getSteps().get(i).getNote();
        }
        return  notes;
    }
    /**
     * Joins each key directly to its value, with a full-width comma between pairs and none after
     * the last. For example {"egg":"2","flour":"100g"} gives "egg2，flour100g", in the map's
     * iteration order. A null or empty map gives "".
     */
    private String workByEntry(Map<String,String> map) {
        if(map == null || map.size()==0)
            return "";
        StringBuffer stringBuffer = new StringBuffer();
        Iterator<Map.Entry<String,String>>  mapIterator = map.entrySet().iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<String,String> entry = mapIterator.next();
            if(mapIterator.hasNext()) {
                stringBuffer.append(entry.getKey()).append(entry.getValue()).append("，");
            }else {
                stringBuffer.append(entry.getKey()).append(entry.getValue());
            }

        }
        return stringBuffer.toString();
    }

     /**
      * Polls every 50 ms off the main thread until the note has lines or is hidden. An ellipsis count above 0
      * on line index 2, the third line, means the text was cut, so the expand button is shown.
      */
     private void  getTextLin(){
        Thread  thread=   new Thread(){
             public void  run(){
                 // The loop ends through break once the note has lines or is hidden.
                 while (!hasLin){
                     int lin=cookbook_note.getLineCount();
                       // Zero lines while visible means layout has not happened yet, so the thread
                       // waits 50 ms and checks again.
                       if(lin==0&&cookbook_note.getVisibility()!=View.GONE){
                           try {
                               sleep(50);
                           } catch (InterruptedException e) {
                               e.printStackTrace();
                           }
                       }else{
                           //获取当前铺满的行数
                           if(lin>=3&&elis!=null){
                               int i=elis.getEllipsisCount(2);
                               if(cookbook_note.getLineCount()>=3&&i>0) {
                                   setAllBu();
                               }
                           }
                           break;
                       }
                 }
             }
           };
           thread.start();
     }
    /**
     * Posts to the UI thread because getTextLin calls it from its polling thread. It also sets
     * needtextAll, which lets controlTextNot expand the note.
     */
    private void  setAllBu(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cookbook_note_bu.setVisibility(View.VISIBLE);
                cookbook_note_bu.setOnClickListener(CookbookDaterialActivity.this);
                cookbook_note.setOnClickListener(CookbookDaterialActivity.this);
                needtextAll=true;
            }
        });
    }
    /**
     * item is null if the recipe had not loaded yet; onCreate then finds no saved string and takes
     * the network path again.
     */
    protected void onSaveInstanceState(Bundle outState) {
           outState.putString("save",item);
        super.onSaveInstanceState(outState);
    }
    /**
     * Drops the parsed recipe and the inflated step rows when the screen is destroyed.
     */
    public void  onDestroy(){
        super.onDestroy();
        Dateril1=null;
        liner_step.removeAllViews();
     }
    /**
     * Rounds to the nearest pixel, e.g. 10dp at density 3.0 gives 30.5, which becomes 30.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
