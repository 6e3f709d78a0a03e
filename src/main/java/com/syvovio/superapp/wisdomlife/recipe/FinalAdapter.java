/*
 * Backs a list of recipe cells with three parallel lists of picture URLs, recipe ids and names,
 * where index i of each list describes one row. Rows are added either one at a time or in batches
 * from a map of lists, and getView binds the name and a Glide-loaded picture for each row. Tapping
 * a picture starts CookbookDaterialActivity with that row's id parsed as an int. The row count
 * follows the URL list alone, so names and ids are read only when their lists reach the row's
 * index.
 */
package com.syvovio.superapp.wisdomlife.recipe;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.wisdomlife.CookbookDaterialActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class FinalAdapter extends BaseAdapter {

    private ArrayList<String> names;// 名字的arraylist
    private ArrayList<String> urls;// 图片链接的arraylist
    private ArrayList<String> ids;// 菜谱id的arraylist
    private Context context;
    private LayoutInflater myInflater;
    /**
     * False until the first map-based addRecipe; while false, the next such call replaces the
     * lists instead of appending to them.
     */
    private boolean hasInit = false;
    private int locals;

    public FinalAdapter(RefreshListView listView, Context context) {
        this.context = context;
        urls = new ArrayList<>();
        ids = new ArrayList<>();
        names = new ArrayList<>();
        myInflater = LayoutInflater.from(context);
    }

    public ArrayList<String> getArrayList()
    {
        return urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            view = myInflater.inflate(R.layout.layout_recipe, null);
            holder.imageview = (ImageView) view.findViewById(R.id.recipeimage);
            holder.textview = (TextView) view.findViewById(R.id.recipename);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Rows past the end of names get no text set, so a recycled view keeps the text it already
        // had.
        if (names != null && names.size() > position)
            holder.textview.setText(names.get(position));

        // An empty or null URL skips the Glide load, and the tag then holds the row position as an
        // Integer instead of the URL string.
        if (!TextUtils.isEmpty(urls.get(position))) {
            holder.imageview.setTag(urls.get(position));
            Glide.with(context)
                    .load(urls.get(position))
                    .placeholder(R.drawable.loading_h) // 加载中图片
                    .error(R.drawable.loading_h_f)    // 加载失败图片
                    .into(holder.imageview);
        } else {
            holder.imageview.setTag(position);
        }
        holder.imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id must be a decimal integer string, since it goes through Integer.parseInt
                // into the recipeID extra.
                if (null != ids && ids.size() > position) {
                    //跳转到菜谱详情
                    Intent intent = new Intent();
                    intent.putExtra("recipeID", Integer.parseInt(ids.get(position)));
                    intent.setClass(context, CookbookDaterialActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    public class ViewHolder {
        ImageView imageview;
        TextView textview;
    }

    public int sendposition(int position) {
        return position;
    }

    public void setlocals(int locals) {
        this.locals = locals;
    }

    public int getLocals() {
        return locals;
    }

    /**
     * Appends one row to all three lists together so their indexes stay aligned.
     */
    public void addRecipe(String url, String id, String name) {
        urls.add(url);
        ids.add(id);
        names.add(name);
    }

    /**
     * Empties the lists but leaves the init flag, so a later map-based addRecipe still appends.
     */
    public void removeAll() {
        urls.clear();
        ids.clear();
        names.clear();
    }

    /**
     * The first call after init adopts the map's lists directly, and a missing key there starts that
     * list empty. Later calls append and skip absent keys.
     */
    public void addRecipe(HashMap<String, ArrayList<String>> details) {
        if (!hasInit) {
            // Adopted lists are the map's own objects, so later appends through either addRecipe
            // also grow the lists held in the map.
            urls = details.get("pictureUrl") != null ? details.get("pictureUrl") : new ArrayList<String>();
            ids = details.get("id") != null ? details.get("id") : new ArrayList<String>();
            names = details.get("menuName") != null ? details.get("menuName") : new ArrayList<String>();
            hasInit = true;
        } else {
            if (details.get("pictureUrl") != null)
                urls.addAll(details.get("pictureUrl"));
            if (details.get("id") != null)
                ids.addAll(details.get("id"));
            if (details.get("menuName") != null)
                names.addAll(details.get("menuName"));
        }
    }

    /**
     * Only resets the init flag: the current rows stay until the next map-based addRecipe replaces
     * the lists.
     */
    public void clearResult() {
        setInit();
    }

    public void setInit() {
        hasInit = false;
    }
}
