package com.gardevik.kkxz.model.user;

/**
 * The material (goods) page the user is looking at: its id and title. HtmlActivity and the JS
 * bridge set it, PurchaseActivity.deprecatedDialog reads the title.
 */
public class CurrentMaterialInfo
{

    private static CurrentMaterialInfo ins = null;
    private String mMaterialId;
    private String mMaterialTitle;

    public static CurrentMaterialInfo getIns()
    {
        if (ins == null)
        {
            ins = new CurrentMaterialInfo();
        }
        return ins;
    }

    public static void clear()
    {
        getIns().mMaterialId = null;
        getIns().mMaterialTitle = null;
    }

    public void setMaterialId(String materialId)
    {
        this.mMaterialId = materialId;
    }

    public String getMaterialTitle()
    {
        return mMaterialTitle;
    }

    public void setMaterialTitle(String materialTitle)
    {
        this.mMaterialTitle = materialTitle;
    }
}
