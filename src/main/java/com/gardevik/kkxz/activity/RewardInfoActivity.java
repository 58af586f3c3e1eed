/*
 * Shows a reward screen for either a share or a sign-in, chosen by the RewardType int extra, and
 * closes on a touch. The share case shows the share task's reward from TaskService. The sign-in
 * case adds the daily sign-in reward to a streak bonus when the current sign-in count matches a
 * completed step in the streak sequence.
 */
package com.gardevik.kkxz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.kkxz.model.task.MoreSignInTask;
import com.gardevik.kkxz.model.task.TaskDetail;
import com.gardevik.kkxz.service.task.TaskService;
import com.gardevik.norm.R;

public class RewardInfoActivity extends Activity {
    public static final String ExtraType="RewardType";
    public static final int REWARD_SHARE=0;
    public static final int REWARD_SIGNIN=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_layout);
        Intent intent=getIntent();
        if(intent!=null){
            // A missing extra defaults to REWARD_SHARE. Values other than 0 and 1 leave the image
            // and text as the layout defines them.
            int type=intent.getIntExtra(RewardInfoActivity.ExtraType,REWARD_SHARE);
            ImageView imageView=(ImageView) findViewById(R.id.rewardImage);
            TextView textView=(TextView)findViewById(R.id.rewardTv);
            switch (type){
                case REWARD_SHARE:
                    imageView.setImageResource(R.drawable.bk_sharesucess);
                    TaskDetail taskDetail= TaskService.getIns().getShareTask();
                    if(taskDetail!=null){
                        // %s prints whatever getReward returns after a plus sign, for example +20.
                        // If the share task is null, the text stays as the layout sets it.
                        textView.setText(String.format("+%s",taskDetail.getReward()));
                    }
                    break;
                case REWARD_SIGNIN:
                    imageView.setImageResource(R.drawable.bk_signsucess);
                    MoreSignInTask moreSignInTask=TaskService.getIns().getMoreSignInTask();
                    TaskDetail signInTask=TaskService.getIns().getSignInTask();
                    // If there is no streak task, the text is left as the layout sets it.
                    if(moreSignInTask!=null) {
                        int count=signInTask.getReward();
                        // Add the bonus of the completed streak matching the current sign-in count
                        for(int i=1;i<moreSignInTask.getSequence().size();i++){
                            TaskDetail detail = moreSignInTask.getSequence().get(i);
                            // Steps match when their total equals the current count, and the first
                            // completed match ends the search; index 0 of the sequence is never
                            // examined. For example, a sign-in reward of 5, a count of 7 and a
                            // completed step with total 7 and reward 20 show +25, while an
                            // incomplete step leaves +5.
                            if(detail.getTotal()==moreSignInTask.getCount()){
                                if(detail.isComplete()) {
                                    count+=detail.getReward();
                                    break;
                                }
                            }
                        }
                        textView.setText(String.format("+%d",count));
                    }
                    break;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
