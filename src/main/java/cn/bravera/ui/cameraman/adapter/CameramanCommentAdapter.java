/*
 * Feeds comment rows to a list view and keeps the comments sorted into filter buckets.
 * addCommentList appends each incoming comment to the ALL bucket, and also to the T, H, Z or C
 * buckets according to its photos and truncated ReviewAvg. updateCommentList then points the
 * displayed list at one bucket and refreshes the view. getView binds the avatar, name, grade,
 * time, text and up to four photo thumbnails. Tapping a thumbnail opens ImagePagerActivity on that
 * photo.
 */
package cn.bravera.ui.cameraman.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.domain.Comment;
import cn.bravera.ui.ImagePagerActivity;
import cn.bravera.ui.cameraman.view.GradeBarView;
import cn.bravera.utils.BitmapHelp;
import cn.bravera.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CameramanCommentAdapter extends BaseAdapter {

    /**
     * Thumbnail view ids in slot order. Its length must match ViewHolder.imgs, because getView
     * indexes both arrays with the same counter.
     */
    private static final int[] imgIds = {R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4};
    /**
     * The list currently shown. Its first instance also serves as the ALL bucket, so appending to
     * ALL grows this list while it is displayed.
     */
    List<Comment> commentList = new ArrayList<Comment>();

    private Context context;

    LayoutInflater inflater;

    public CameramanCommentAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    /**
     * Runs from the constructor. commentMap is already set even though it is declared further
     * down, because field initializers run before the constructor body.
     */
    private void init() {
        commentMap.put(ListType.ALL, commentList);
        commentMap.put(ListType.T, new ArrayList<Comment>());
        commentMap.put(ListType.H, new ArrayList<Comment>());
        commentMap.put(ListType.Z, new ArrayList<Comment>());
        commentMap.put(ListType.C, new ArrayList<Comment>());
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Comment getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.cameraman_filter_comment_list_item_layout, null);
            holder = new ViewHolder();
            holder.cusIconIv = (ImageView) convertView
                    .findViewById(R.id.user_icon);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name);
            holder.gradeView = (GradeBarView) convertView
                    .findViewById(R.id.grade);
            holder.dataTv = (TextView) convertView.findViewById(R.id.data);
            holder.contentTv = (TextView) convertView
                    .findViewById(R.id.content);
            holder.imgLayout = convertView.findViewById(R.id.image_list);
            for (int i = 0; i < holder.imgs.length; i++)
                holder.imgs[i] = (ImageView) convertView.findViewById(imgIds[i]);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Comment comment = getItem(position);

        if (!TextUtils.isEmpty(comment.Photo)) {
            BitmapHelp.display(holder.cusIconIv, comment.Photo, true);
        } else {
            holder.cusIconIv.setImageResource(R.drawable.placeholder);
        }
        holder.nameTv.setText(CommonUtil.getHidePhoneNumber(comment.NickName));
        holder.gradeView.setGrade(comment.ReviewAvg);
        holder.dataTv.setText(comment.ReviewTime);

        holder.contentTv.setText(comment.ReviewContent);


        // With no photos the whole strip is hidden. Otherwise slots past the photo count become
        // INVISIBLE rather than GONE; for example, two photos fill slots 0 and 1, and slots 2 and
        // 3 keep their space. Each shown slot gets a new listener carrying its own index,
        // replacing the listener from a recycled row.
        if (comment.ReviewPhoto == null || comment.ReviewPhoto.length <= 0) {
            holder.imgLayout.setVisibility(View.GONE);
        } else {
            holder.imgLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < holder.imgs.length; i++) {
                if (i < comment.ReviewPhoto.length) {
                    BitmapHelp.display(holder.imgs[i], comment.ReviewPhoto[i]);
                    holder.imgs[i].setOnClickListener(new GoImagePagerActivityClick(i, comment.ReviewPhoto));
                    holder.imgs[i].setVisibility(View.VISIBLE);
                } else {
                    holder.imgs[i].setVisibility(View.INVISIBLE);
                }
            }
        }

        return convertView;
    }


    private class ViewHolder {

        ImageView cusIconIv;
        TextView nameTv;
        TextView contentTv;
        GradeBarView gradeView;
        TextView dataTv;

        ImageView[] imgs = new ImageView[4];
        View imgLayout;

    }

    private String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    private class GoImagePagerActivityClick implements View.OnClickListener {
        String[] imgs = null;
        int position;

        public GoImagePagerActivityClick(int position, String[] imgs) {
            super();
            this.position = position;
            this.imgs = imgs;
        }

        @Override
        public void onClick(View v) {
            goImagePagerActivity(position, imgs);
        }
    }

    private void goImagePagerActivity(int position, String[] imgs) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        ArrayList<String> arrayIms = new ArrayList<String>();
        // Passes at most the first four URLs, one per thumbnail slot. For example, six photos and
        // a tap on slot 2 send four URLs with image_index 2.
        int size = imgs.length <= 4 ? imgs.length : 4;
        for (int i = 0; i < size; i++) {
            arrayIms.add(imgs[i]);
        }
        intent.putExtra("images", arrayIms.toArray(new String[size]));
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * Replaces only the displayed list. commentMap keeps the earlier ALL list, and the view is not
     * refreshed until notifyDataSetChanged or updateCommentList is called.
     */
    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    private int getGrade(String grade) {
        // Truncates toward zero, so "4.8" gives 4 and "1.9" gives 1. A non-numeric value throws
        // NumberFormatException, and a null value throws NullPointerException.
        return (int) Double.parseDouble(grade);
    }

    HashMap<ListType, List<Comment>> commentMap = new HashMap<CameramanCommentAdapter.ListType, List<Comment>>();

    public enum ListType {
        ALL("ALL"), T("T"), H("H"), Z("Z"), C("C");

        public final String key;


        ListType(String key) {
            this.key = key;
        }

        public String getkey() {
            return key;
        }
    }

    /**
     * Shows the live bucket list itself, so later addCommentList calls add to what is on screen.
     * Those additions only appear after the adapter is notified again.
     */
    public void updateCommentList(ListType type) {
        commentList = commentMap.get(type);
        notifyDataSetChanged();
    }

    /**
     * Synchronized on the adapter so that concurrent appends do not interleave their bucket
     * updates. The T bucket depends only on photos, so one comment can sit in T and also in one of
     * H, Z or C. For example, a ReviewAvg of "4.6" goes to H. Grades outside 0 to 5 land only in
     * ALL. This method does not refresh the view.
     */
    public synchronized void addCommentList(List<Comment> commentList) {
        commentMap.get(ListType.ALL).addAll(commentList);
        for (Comment comment : commentList) {
            if (comment.ReviewPhoto != null && comment.ReviewPhoto.length > 0) {
                commentMap.get(ListType.T).add(comment);
            }
            int grade = getGrade(comment.ReviewAvg);
            if (grade == 4 || grade == 5) {
                commentMap.get(ListType.H).add(comment);
            }
            if (grade == 2 || grade == 3) {
                commentMap.get(ListType.Z).add(comment);
            }
            if (grade == 0 || grade == 1) {
                commentMap.get(ListType.C).add(comment);
            }
        }
    }

    public void getCommentListType() {
    }
}
