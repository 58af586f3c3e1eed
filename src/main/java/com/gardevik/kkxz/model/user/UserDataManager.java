/*
 * Wraps SharedPreferences for the user layer: the logged-in user lives in the currentuser file,
 * and the search history lives in the historyword file as numbered keys plus a size key. One-shot
 * tips use the firstload file, and the launch flag and a day timer each have their own file. A
 * synchronized singleton holds the Context from the first instance call. The history helpers call
 * each other, so saveHistoryWord clears the old list before writing the new one.
 */
package com.gardevik.kkxz.model.user;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class UserDataManager
{
    private Context mContext;
    /**
     * Created by the first instance call and kept; later calls ignore their Context argument.
     */
    private static UserDataManager userDataManger;

    public UserDataManager(){}

    public UserDataManager(Context context)
    {
        this.mContext = context;
    }

    public static synchronized UserDataManager instance(Context context)
    {
        if (userDataManger == null) userDataManger = new UserDataManager(context);
        return userDataManger;
    }

    public void setIsShowLaunch(boolean isShow)
    {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("ShowLaunch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written with commit, which blocks until the value is on disk.
        editor.putBoolean("isshow", isShow);
        editor.commit();
    }

    public boolean isShowLaunch()
    {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("ShowLaunch", Context.MODE_PRIVATE);
        boolean isshow = false;
        if (sharedPreferences != null)
        {
            // An absent key reads as true, so isShowLaunch is true until false is stored.
            isshow = sharedPreferences.getBoolean("isshow", true);
        }
        return isshow;
    }

    public void save(UserModel user)
    {

        // accountId, vipType and useCount have no key here, so a user passed through save and then
        // read comes back with them null or 0.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("currentuser", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", user.getUsername());
        editor.putString("phone", user.getPhone());
        editor.putString("email", user.getEmail());
        editor.putString("icon", user.getIcon());
        editor.putString("sex", user.getSex());
        editor.putString("createDate", user.getCreateDate());
        editor.putBoolean("ismanager", user.ismanager());
        editor.putInt("status", user.getStatus());
        editor.putString("allowWriteArticles", user.getAllowWriteArticles());
        editor.putString("company", user.getCompany());
        editor.putString("profession", user.getProfession());
        editor.putString("area", user.getArea());
        editor.putString("id", user.getId());
        editor.putBoolean("isloaded", user.isloaded());
        editor.putBoolean("isvip", user.ismIsVIP());
        editor.putString("expiredtime", user.getExpiresTime());
        editor.putString("createdtime", user.getCreateTime());
        editor.putString("token", user.getToken());
        editor.putBoolean("isexpired",user.isExpires());
        editor.putLong("kkbcount", user.getKKBcount());
        editor.putString("remark",user.getRemark());
        editor.commit();
    }

    public UserModel read(String flag)
    {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("currentuser", Context.MODE_PRIVATE);
        UserModel user;

        // When the file is present, each field takes its stored value or the default shown, such
        // as status 1, isexpired true and username none_xx for a user never saved.
        if (sharedPreferences != null)
        {
            user = new UserModel();
            user.setUsername(sharedPreferences.getString("username", "none_xx"));
            user.setId(sharedPreferences.getString("id", ""));
            user.setPhone(sharedPreferences.getString("phone", ""));
            user.setEmail(sharedPreferences.getString("email", ""));
            user.setIcon(sharedPreferences.getString("icon", ""));
            user.setSex(sharedPreferences.getString("sex", ""));
            user.setCreateDate(sharedPreferences.getString("createDate", ""));
            user.setIsmanager(sharedPreferences.getBoolean("ismanager", false));
            user.setStatus(sharedPreferences.getInt("status", 1));
            user.setAllowWriteArticles(sharedPreferences.getString("allowWriteArticles", ""));
            user.setCompany(sharedPreferences.getString("company", ""));
            user.setProfession(sharedPreferences.getString("profession", ""));
            user.setArea(sharedPreferences.getString("area", ""));
            user.setloaded(sharedPreferences.getBoolean("isloaded", false));
            user.setmIsVIP(sharedPreferences.getBoolean("isvip", false));
            user.setExpiresTime(sharedPreferences.getString("expiredtime", ""));
            user.setCreateTime(sharedPreferences.getString("createdtime", ""));
            user.setToken(sharedPreferences.getString("token", ""));
            user.setExpires(sharedPreferences.getBoolean("isexpired",true));
            user.setKKBcount(sharedPreferences.getLong("kkbcount",0));
            user.setRemark(sharedPreferences.getString("remark",""));
        }
        else
        {
            // Fallback user with only username, id, phone, loaded and token set; the other fields
            // stay null, false or 0.
            user = new UserModel();
            user.setUsername("none_xx");
            user.setId("");
            user.setPhone("");
            user.setloaded(false);
            user.setToken("");
        }
        return user;
    }

    /**
     * Names both the preferences file used by the history helpers and the key prefix: entries are
     * historyword0, historyword1 and so on, with the count under historywordsize.
     */
    private static String HISTORYSEARCH = "historyword";

    public void saveHistoryWord(List<String> histiryWords)
    {
        // A null list returns without touching the stored history.
        if (histiryWords != null)
        {
            // Old entries are removed first so that a shorter new list leaves no stale numbered
            // keys behind.
            removeStrList(this.mContext, HISTORYSEARCH);

            int l = histiryWords.size();
            // Keeps at most ten words: a list of 12 stores size 10 and keys historyword0 to
            // historyword9, dropping the last two.
            if (l > 10){
                l = 10;
            }
            putIntValue(this.mContext, HISTORYSEARCH + "size", l);
            for (int i = 0; i < l; i++)
            {
                // Each put commits on its own, so saving ten words performs eleven separate
                // commits after the old keys are removed.
                putStringValue(this.mContext, HISTORYSEARCH + i, histiryWords.get(i));
            }
        }
    }

    public boolean getFirstLoad()
    {
        // The three first-load flags share this file. Each reads true
        // until its setter writes false.
        SharedPreferences shareds = this.mContext.getSharedPreferences("firstload", Context.MODE_PRIVATE);
        if (shareds != null)
        {
            return shareds.getBoolean("firstload", true);
        }
        return true;
    }

    public void setFirstLoad()
    {
        SharedPreferences shareds = this.mContext.getSharedPreferences("firstload", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareds.edit();
        editor.putBoolean("firstload", false);
        // apply writes to disk in the background, while reads in this process see false at once.
        editor.apply();
    }

    public boolean isShowOwnerTip()
    {
        SharedPreferences shareds = this.mContext.getSharedPreferences("firstload", Context.MODE_PRIVATE);
        if (shareds != null)
        {
            return shareds.getBoolean("firstloadOwner", true);
        }
        return true;
    }

    public void setShowOwnerTip()
    {
        SharedPreferences shareds = this.mContext.getSharedPreferences("firstload", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareds.edit();
        editor.putBoolean("firstloadOwner", false);
        editor.apply();
    }

    public boolean isShowDataTip()
    {
        SharedPreferences shareds = this.mContext.getSharedPreferences("firstload", Context.MODE_PRIVATE);
        if (shareds != null)
        {
            return shareds.getBoolean("firstloadData", true);
        }
        return true;
    }

    public void setShowDataTip()
    {
        SharedPreferences shareds = this.mContext.getSharedPreferences("firstload", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareds.edit();
        editor.putBoolean("firstloadData", false);
        editor.apply();
    }

    public List<String> getHistoryWords()
    {
        List<String> history = new ArrayList<>();
        // A missing size reads as 0 and yields an empty list; a missing numbered key adds a null
        // entry.
        int l = getIntValue(this.mContext, HISTORYSEARCH + "size", 0);

        for (int i = 0; i < l; i++)
        {
            history.add(getStringValue(this.mContext, HISTORYSEARCH + i, null));
        }
        return history;
    }

    private int getIntValue(Context context, String key, int defaultValue)
    {
        // Always uses the historyword file, whatever key is asked for; getStringValue,
        // putIntValue, putStringValue, remove and clear do the same.
        SharedPreferences preferences = context.getSharedPreferences(HISTORYSEARCH, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    private String getStringValue(Context context, String key, String defaultValue)
    {
        return
                context.getSharedPreferences(HISTORYSEARCH, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public void remove(Context context, String key)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(HISTORYSEARCH, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }

    public void removeStrList(Context context, String key)
    {
        // With a stored size of 0 or none, nothing is removed; otherwise the size key goes first
        // and then each numbered key.
        int l = getIntValue(context, key + "size", 0);
        if (l != 0)
        {
            remove(context, key + "size");
            for (int i = 0; i < l; i++)
            {
                remove(context, key + i);
            }
        }
    }

    public void removeStrListItem(Context context, String key, String item)
    {
        int l = getIntValue(context, key + "size", 0);
        if (l != 0)
        {
            // The working list comes from getHistoryWords, which always reads the historyword
            // keys, and the final saveHistoryWord rewrites them in full, replacing the per-index
            // removals and size writes made in the loop.
            List historyWords = getHistoryWords();
            List removedWords = new ArrayList();
            for (int i = 0; i < l; i++)
            {
                if (item.equals(historyWords.get(i)))
                {
                    if ((i >= 0) && (i < l))
                    {
                        removedWords.add(historyWords.get(i));
                        remove(context, key + i);
                        // Each match writes l - 1, not a running count; the rewrite at the end
                        // sets the real size.
                        putIntValue(context, key + "size", l - 1);
                    }
                }
            }
            // removeAll drops every equal entry: for a, b, a and item a, the saved list is just b
            // with size 1.
            historyWords.removeAll(removedWords);
            saveHistoryWord(historyWords);
        }
    }

    private void putIntValue(Context context, String key, int value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(HISTORYSEARCH, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private void putStringValue(Context context, String key, String value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(HISTORYSEARCH, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void clear(Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(HISTORYSEARCH, Context.MODE_PRIVATE).edit();
        // Removes every history key, size included, in one commit.
        editor.clear();
        editor.commit();
    }

    public void saveDayTimer(Long timer)
    {
        SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("daytimer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("daytimer",  timer);
        editor.commit();
    }

    public Long getDayTimer()
    {
        SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("daytimer", Context.MODE_PRIVATE);
        // An unsaved timer reads as 0.
        if (sharedPreferences != null) return sharedPreferences.getLong("daytimer", 0);
        return 0L;
    }
}
