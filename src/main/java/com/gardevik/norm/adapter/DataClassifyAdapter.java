/*
 * Builds a two-level list from storage folders, in which each folder passed in becomes a group and
 * its plain files become that group's children. The folders and their files are held in two
 * parallel lists whose indices must stay in step. Rows show the file size and label count, and
 * RecentlyViewedController supplies a new-file icon and a group tip. A tap opens the file in
 * MuPdfActivity and records it as recently viewed, a left swipe reveals a delete button, and a
 * long press opens a bottom details dialog with its own delete. Every delete path removes the file
 * and its record, then removes an emptied folder and its group unless it is the unclassified one,
 * and refreshes the list.
 */
package com.gardevik.norm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.common.util.Utils;
import com.gardevik.norm.CommonConfig;
import com.gardevik.norm.MuPdfActivity;
import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.norm.controller.LableController;
import com.gardevik.norm.controller.RecentlyViewedController;
import com.gardevik.norm.controller.WebClassifyController;
import com.gardevik.norm.entity.FileClassify;
import com.gardevik.norm.entity.RecentlyViewed;
import com.gardevik.norm.util.DateUtil;
import com.gardevik.norm.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataClassifyAdapter extends BaseExpandableListAdapter {


    /**
     * Counts the labels for each file, for the child rows and the details dialog.
     */
    LableController lableController = NormApplication.getInstance().getController(LableController.class);
    /**
     * Holds the recently-viewed records that supply the new flag, the group tip count and the
     * dialog's times.
     */
    RecentlyViewedController recentlyViewedController = NormApplication.getInstance().getController(RecentlyViewedController.class);
    /**
     * Maps a group folder's name to its classify record for getCgId.
     */
    private WebClassifyController webClassifyController = new WebClassifyController();

    /**
     * Used to collapse a group after its last file is deleted, so it must be set through
     * setExpandListView before any delete can empty a group.
     */
    ExpandableListView expandlistView; 

    /**
     * Holder of the child row bound or touched last; getChildView and the touch listener share it,
     * and the listener reloads it from the touched view's tag.
     */
    ChildHolder childHolder = null;

    Context mContext;
    Boolean booler = false;
    /**
     * A long press sets this to 1 and the next finger-down resets it to 0, so the finger-up that
     * ends a long press does not also open the file.
     */
    private int is_onLongClick = 0;

    /**
     * fileClassify.get(i) is a group folder and childFileList.get(i) holds its plain files, so
     * every removal must hit both lists at the same index.
     */
    ArrayList<File> fileClassify = new ArrayList<File>();
    ArrayList<ArrayList<File>> childFileList = new ArrayList<ArrayList<File>>();

    List<List<RecentlyViewed>> child;

    /**
     * Keeps only the directories from the given list, in order, and takes each one's direct
     * non-directory entries as its children; subfolders are neither groups nor children. For
     * example, folders A and B plus a file c.pdf give two groups, and c.pdf is dropped.
     */
    public DataClassifyAdapter(Context mContext,
                                ArrayList<File> fileClassify) {
        super();
        this.mContext = mContext;

        for (File dir : fileClassify) {			
            if (dir.isDirectory()) {
                this.fileClassify.add(dir);

                ArrayList<File> childfFile = new ArrayList<File>();
                for(File child :dir.listFiles()){
                    if(!child.isDirectory()){
                        childfFile.add(child);
                    }
                }
                childFileList.add(childfFile);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return fileClassify.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childFileList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return fileClassify.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childFileList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions within the current lists.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    
    /**
     * Passes 0 to insertOrUpdateNew for each file in group gp that has a recently-viewed record,
     * looked up by name only. getChildView calls this after binding the group's last child, so
     * that pass chose its icons from the state read before this ran.
     */
    public void updateIsNew(int gp){
        for (int i = 0; i < childFileList.get(gp).size(); i++) {
            RecentlyViewed rv = recentlyViewedController.getfileByNameAndPath(childFileList.get(gp).get(i).getName(), null);
            if(rv != null){
                recentlyViewedController.insertOrUpdateNew(rv, 0);
            }
        }
    }

    
    /**
     * Finds the classify record by the group folder's name and returns its id, or an empty string
     * when there is none.
     */
    public String getCgId(int groupPosition){
        FileClassify fc = webClassifyController.GetClassifyByName(fileClassify.get(groupPosition).getName());
        return fc == null?"":fc.getCgId();
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                              View convertView, ViewGroup parent) {
        TeamHolder teamHolder;
        // Only a new row inflates its views and caches them in a holder; a recycled row reuses the
        // holder stored in its tag.
        if(convertView == null) {
            //获取ExpandableListView父组件赋值到自己定义的列表项中
            convertView = LayoutInflater.from(NormApplication.mContext).inflate(R.layout.data_classify_group, null);
            teamHolder = new TeamHolder();
            teamHolder.teamName = (TextView) convertView.findViewById(R.id.team_name);
            teamHolder.teamNum = (TextView) convertView.findViewById(R.id.team_num);
            teamHolder.teamIndicator = (ImageView)convertView.findViewById(R.id.indicator);
            teamHolder.tipView = (ImageView)convertView.findViewById(R.id.tip);
            convertView.setTag(teamHolder);
        } else {
            teamHolder = (TeamHolder) convertView.getTag();
        }
        teamHolder.teamIndicator.setImageResource(getIndicator(isExpanded));
        teamHolder.teamName.setText(fileClassify.get(groupPosition).getName());
        // The count is shown in brackets, so a group of 3 files reads 【3】.
        teamHolder.teamNum.setText("【"+ childFileList.get(groupPosition).size() + "】");

        // An empty group is deleted from disk and dropped from both lists while it is being drawn,
        // except the unclassified folder; the list is then told, and this row is drawn no further.
        // The path is APP_ROOT_PATH with the group name appended directly, so it names the group's
        // directory only when that constant ends in a separator.
        if(childFileList.get(groupPosition).size() == 0){
            File file = new File((CommonConfig.LocalStorage.APP_ROOT_PATH) + teamHolder.teamName.getText().toString());

            //如果为"未分类"目录，则不执行删除
            if(!file.getName().equals(NormApplication.getInstance().getResources().getString(R.string.unClassify))){
                file.delete();
                // Removing both lists at the same index keeps them parallel, and
                // notifyDataSetChanged makes the list redraw with the shifted groups.
                fileClassify.remove(groupPosition);
                childFileList.remove(groupPosition);
                notifyDataSetChanged();
                return convertView;
            }
        }

        // An empty id leaves the tip icon's visibility as the recycled row had it.
        String cgId = getCgId(groupPosition);
        if(!"".equals(cgId)) {
            // Any count above zero shows the tip: a count of 2 shows it and 0 hides it.
            int countNum = recentlyViewedController.getCountBy(cgId);

            //看最近浏览中是否有是新文件
            if (countNum > 0) {
                teamHolder.tipView.setVisibility(View.VISIBLE);
            } else {
                teamHolder.tipView.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Only a new row creates the holder and the popup around the pv layout, finds the delete
        // button on the row and finds the detail button inside the popup.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.data_classify_child, null);
            childHolder = new ChildHolder();
            childHolder.header_content = (RelativeLayout) convertView.findViewById(R.id.header_content);

            childHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            childHolder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
            childHolder.labelNum = (TextView) convertView.findViewById(R.id.label_num);

            childHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            RelativeLayout pv = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.pv, null);
            // A focusable popup sized to its content.
            childHolder.pw = new PopupWindow(pv, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            childHolder.pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            childHolder.pw.setOutsideTouchable(true);

            childHolder.tvDel = (Button) convertView.findViewById(R.id.del);
            childHolder.tvDetail = (Button) pv.findViewById(R.id.detail_file);

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Rows alternate between white at even positions and light grey at odd ones, so child 0 is
        // white and child 1 is grey.
        if(childPosition % 2 == 0){
            childHolder.header_content.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            childHolder.header_content.setBackgroundColor(Color.parseColor("#ebebeb"));
        }
        final File file = childFileList.get(groupPosition).get(childPosition);
        childHolder.fileName.setText(file.getName());
        childHolder.fileSize.setText(FileUtil.FormetFileSize(FileUtil.getFileSizes(file)));
        // The label count for this file by name and path, turned into text by appending an empty
        // string.
        childHolder.labelNum.setText(lableController.getCountBy(file.getName(),file.getPath())+ "");
        // Reset on every bind because the holder may be recycled from a row that was new.
        childHolder.isNew = false;

        // Takes the text after the last dot, so "spec.v2.pdf" gives "pdf". A name without a dot
        // gives the whole name and "A.PDF" gives "PDF", and both fall to the default icon because
        // the match is case-sensitive.
        String prefix = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        //子界面默认图标
        rv = recentlyViewedController.getfileByNameAndPath(file.getName(), null);
        String newData = rv == null?"":rv.getIsNew();
        if("1".equals(newData)){
            childHolder.isNew = true;
        }
        if (prefix.equals("pdf")) { 
            if (childHolder.isNew) {
                childHolder.iv.setBackgroundResource(R.drawable.pic_pdf_new);
            } else {
                childHolder.iv.setBackgroundResource(R.drawable.pic_pdf);
            }
        } else if (prefix.equals("jpg")) { 
            if (childHolder.isNew) {
                childHolder.iv.setBackgroundResource(R.drawable.pic_jpg_new);
            } else {
                childHolder.iv.setBackgroundResource(R.drawable.pic_jpg);
            }
        } else {
            childHolder.iv.setBackgroundResource(R.drawable.pic_pdf);//默认是pdf文件
        }
        /**
         * 实现交互 --点击删除
         */
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reloads the shared holder from the touched row, since the field may point at a
                // row bound later.
                childHolder = (ChildHolder) v.getTag();
                // A finger-down starts a gesture: it clears the long-press mark, records the start
                // x and hides any delete button shown earlier.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    is_onLongClick = 0;
                    startX = event.getX();
                    System.out.println(startX + "  startX");
                    if(btn_Del != null){
                        btn_Del.setVisibility(View.GONE);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The finger-up compares x positions against 20 pixels. Start 300 and end 250
                    // is a left swipe of 50 and reveals this row's delete button; start 250 and
                    // end 300 hides the revealed one; a move of 20 or less counts as a tap.
                    endX = event.getX();
                    if(childHolder.tvDel != null ){
                        if (startX - endX > 20) {
                            childHolder.tvDel.setVisibility(View.VISIBLE);
                            // Remembered so the next finger-down or right swipe can hide it, which
                            // keeps at most one button revealed.
                            btn_Del = childHolder.tvDel;
                        } else if (endX - startX > 20) {
                            if(btn_Del != null){
                                btn_Del.setVisibility(View.GONE);
                            }
                        } else {
                            //执行侦听事件
                            if(is_onLongClick == 0){//不是长按弹出
                                // A tap that did not end a long press reads the file again by
                                // position and checks that it is still on disk.
                                File file = (File) getChild(groupPosition, childPosition);
                                RecentlyViewed rv = recentlyViewedController.getfileByNameAndPath(file.getName(), null);

                                //如果文件在，则更新最近浏览。如果没有，则删除
                                if(file.exists()){
                                    // A file with no record gets a new one keyed by name, and its
                                    // path and size are refreshed in either case before the record
                                    // is saved.
                                    if(rv == null){
                                        rv = new RecentlyViewed();
                                        rv.setFileName(file.getName());
                                    }
                                    rv.setFilePath(file.getAbsolutePath());
                                    rv.setFileSize((int) FileUtil.getFileSizes(file));
                                    recentlyViewedController.insertOrUpdate(rv, 817);

                                    // The file path becomes the view intent's data, and
                                    // MuPdfActivity is started for any extension.
                                    Uri uri = Uri.parse(file.getPath());
                                    Intent intent = new Intent(mContext, MuPdfActivity.class);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    mContext.startActivity(intent);
                                }else{
                                    // For a missing file, shows a toast and runs the same cleanup
                                    // as a delete: the file, its list entry, an emptied folder and
                                    // its record.
                                    Utils.showToast(mContext,"文件未找到或已删除！");
                                    file.delete();
                                    childFileList.get(groupPosition).remove(childPosition);


                                    //判断此目录下是否有文件 (a folder removed as well lists null)
                                    File[] left = file.getParentFile().listFiles();
                                    // A parent folder that is empty or cannot be listed is deleted
                                    // along with its group, except the unclassified folder, which
                                    // stays even when empty.
                                    if (left == null || left.length == 0) {
                                        //不删除 “未分类” 目录
                                        if(!file.getParentFile().getName().equals(NormApplication.getInstance().getResources().getString(R.string.unClassify))){
                                            file.getParentFile().delete();

                                            fileClassify.remove(groupPosition);//只限制第一层全清空
                                            childFileList.remove(groupPosition);
                                            expandlistView.collapseGroup(groupPosition);//删除后收起父布局
                                        };
                                    }

                                    // Looks the record up by name and absolute path for removal,
                                    // unlike the name-only lookups used to draw and open.
                                    rv = recentlyViewedController.getfileByNameAndPath(file.getName(), file.getAbsolutePath());
                                    if (rv != null) {
                                        recentlyViewedController.deleteRecenlyViewed(rv);
                                    }
                                }
                                // Redraws after either branch so that sizes, counts and icons
                                // reflect the change.
                                notifyDataSetChanged();
                            }
                        }

                    }
                }else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                // Returning false leaves the event unconsumed, so the long-click listener still
                // receives it.
                return false;
            }
        });
        /**
         * 侦听删除
         */
        childHolder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btn_Del != null){
                    btn_Del.setVisibility(View.GONE);
                }
                // Renames the file to its path plus the current time in milliseconds, e.g. a.pdf
                // to a.pdf123456, then deletes both names so whichever one exists is removed.
                File to = new File(file.getAbsolutePath() + System.currentTimeMillis());

                file.renameTo(to);

                to.delete();
                file.delete();
                // The list entry is removed at the same position, and the folder check below reads
                // the disk after both deletes.
                childFileList.get(groupPosition).remove(childPosition);
                //判断此目录下是否有文件 (a folder removed as well lists null)
                File[] left = file.getParentFile().listFiles();
                if (left == null || left.length == 0) {
                    //不删除 “未分类” 目录
                    if(!file.getParentFile().getName().equals(NormApplication.getInstance().getResources().getString(R.string.unClassify))) {
                        file.getParentFile().delete();

                        fileClassify.remove(groupPosition);//只限制第一层全清空
                        childFileList.remove(groupPosition);
                        expandlistView.collapseGroup(groupPosition);//删除后收起父布局
                    }
                }
                rv = recentlyViewedController.getfileByNameAndPath(file.getName(), file.getAbsolutePath());
                if(rv != null) {
                    recentlyViewedController.deleteRecenlyViewed(rv);
                }
                notifyDataSetChanged();
            }
        });
        /** 长按弹出详情 */
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int[] location = new int[2];
                v.getLocationOnScreen(location); 
                // Opens the details dialog, then marks the long press so the finger-up that
                // follows skips the tap action.
                showDialog(file, groupPosition, childPosition);
                is_onLongClick = 1;
                // Returning true consumes the long click.
                return true;
            }
        });
        // Binding a group's last child runs updateIsNew for the whole group; in a group of 4 files
        // this happens when child 3 is drawn.
        if(childPosition == childFileList.get(groupPosition).size()-1){
            updateIsNew(groupPosition);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    
    public void setChild(List<List<RecentlyViewed>> child) {

        this.child = child;
    }

	/* 
	 * 
	 * 根据当前分组是否展开确定指示图标
	 * @param isExpanded 当前的分组是否展开 
	 * @return 指示符id 
	 */ 	
    private int getIndicator(boolean isExpanded) {
        return isExpanded ? R.drawable.arrows_open_icon : R.drawable.arrows_close_icon;
    }

    
    /**
     * Shared recently-viewed record, overwritten by each bind, dialog and delete that looks one
     * up.
     */
    RecentlyViewed rv;
    private Button btn_Del;
    private float startX,endX;//滑动起止位置，用于判断是否显示删除

    /**
     * Row views cached in each child row's tag; isNew is worked out again on every bind.
     */
    static class ChildHolder {
        RelativeLayout header_content;
        TextView fileName;
        TextView fileSize;
        TextView labelNum;
        ImageView iv;
        Boolean isNew;
        PopupWindow pw;
        Button tvDel;
        Button tvDetail;
    }

    static class TeamHolder {
        TextView teamName;
        TextView teamNum;
        ImageView teamIndicator;
        ImageView tipView;
    }

    /**
     * Must be called before any delete can empty a group, since the delete handlers call
     * collapseGroup on this view.
     */
    public void setExpandListView(ExpandableListView expandlistView) {
        this.expandlistView = expandlistView;
    }

	/* 
	 * 弹出底部详情窗口 @param file: 文件， @param groupPosition：父布局位置， @param childPosition: 子布局位置； 
	 */
    private void showDialog(final File file, final int groupPosition, final int childPosition) {
        // A full-screen styled dialog with no title that closes on an outside touch; its fields
        // are filled from the same controllers as the child rows.
        final Dialog dialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.data_classify_child_details);
        dialog.setCanceledOnTouchOutside(true);

        Button delBtn = (Button) dialog.findViewById(R.id.delete);
        TextView file_name = (TextView) dialog.findViewById(R.id.file_name);
        TextView file_size = (TextView) dialog.findViewById(R.id.file_size);
        TextView retrieval_sign = (TextView) dialog.findViewById(R.id.retrieval_sign);
        TextView annotations = (TextView) dialog.findViewById(R.id.annotations);
        TextView download_time = (TextView) dialog.findViewById(R.id.download_time);
        TextView recently_viewed = (TextView) dialog.findViewById(R.id.recently_viewed);

        ImageView iv = (ImageView) dialog.findViewById(R.id.iv);
        // Runs the same cleanup as the row's delete button, then closes the dialog.
        delBtn.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                File to = new File(file.getAbsolutePath() + System.currentTimeMillis());

                file.renameTo(to);

                to.delete();
                file.delete();
                childFileList.get(groupPosition).remove(childPosition);
                //判断此目录下是否有文件 (a folder removed as well lists null)
                File[] left = file.getParentFile().listFiles();
                if (left == null || left.length == 0) {
                    //不删除 “未分类” 目录
                    if(!file.getParentFile().getName().equals(NormApplication.getInstance().getResources().getString(R.string.unClassify))) {
                        file.getParentFile().delete();

                        fileClassify.remove(groupPosition);//只限制第一层全清空
                        childFileList.remove(groupPosition);
                        expandlistView.collapseGroup(groupPosition);//删除后收起父布局
                    }
                };

                rv = recentlyViewedController.getfileByNameAndPath(file.getName(), file.getAbsolutePath());
                if(rv != null){
                    recentlyViewedController.deleteRecenlyViewed(rv);
                }
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        //动态选择图片
        String prefix = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        // Uses the same extension match as the rows but always picks the plain icon, never the new
        // one.
        if (prefix.equals("pdf")) { 
            iv.setBackgroundResource(R.drawable.pic_pdf);
        } else if (prefix.equals("jpg")) { 
            iv.setBackgroundResource(R.drawable.pic_jpg);
        } else {
            iv.setBackgroundResource(R.drawable.pic_pdf);//默认是pdf文件
        }

        file_name.setText(file.getName());
        file_size.setText(FileUtil.FormetFileSize(FileUtil.getFileSizes(file)));
        retrieval_sign.setText(lableController.getCountBy(file.getName(), file.getPath()) + "");
        annotations.setText("暂未实现");


        // Looks the record up by name only; with no record, both times are empty and show the
        // placeholder.
        rv = recentlyViewedController.getfileByNameAndPath(file.getName(), null);
        String endTime = rv == null?"":rv.getEndTime();

        String downloadTime = rv == null?"":rv.getDownloadTime();
        //结束时间
        if(TextUtils.isEmpty(endTime)){
            recently_viewed.setText("暂无");
        }else{
            // A time that is not empty is parsed as a long and formatted by DateUtil with the
            // pattern yyyy-MM-dd HH:mm:ss.
            String endTimeText = DateUtil.longToStringTime(Long.parseLong(rv.getEndTime()), "yyyy-MM-dd HH:mm:ss");
            recently_viewed.setText(endTimeText);
        }

        //下载时间
        if(TextUtils.isEmpty(downloadTime)){
            download_time.setText("暂无");
        }else{
            String downloadTimeText = DateUtil.longToStringTime(Long.parseLong(rv.getDownloadTime()), "yyyy-MM-dd HH:mm:ss");
            download_time.setText(downloadTimeText);
        }

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchored to the bottom edge at full width.
        dialogWindow.setGravity(Gravity.BOTTOM); 
        lp.y = 0; 
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//显示宽度
        // Converts 200 dp to pixels with rounding: density 2.0 gives 400.5, truncated to 400, and
        // density 1.5 gives 300.
        lp.height = (int) (NormApplication.mContext.getApplicationContext().getResources().getDisplayMetrics().density * 200 + 0.5f);//高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.mystyle); //添加动画 

        dialog.show(); 
    }

}
