package com.talratro.sdk.plugin.wanw.bean;

import android.text.TextUtils;

public final class ProductInfo
    implements Comparable
{

    public String relatedApkPackage;
    public String iconOnClick;
    public boolean needSmsFilter;
    public String iconNormal;
    public String pluginName;
    public boolean needLoginFilter;
    public boolean needCreateOrderFromServer;
    public boolean showPaidNotify;
    public boolean needInitedFilter;
    public boolean needRelatedApk;
    public String payConfigKey;
    public String supportedSimType;
    public String description;
    public int methodId;
    public boolean needSimFilter;
    public boolean addIfNoMethods;
    public Float testLimitMonth;
    public Float testLimitDay;
    public boolean needSelfFilter;
    public boolean enabled;
    public Float limitMonth;
    public Float limitDay;
    public boolean needCreateOrderAfterPaid;
    public boolean needNetworkFilter;
    public int priority;
    public String methodLabel;
    public boolean needGenerateOrder;
    public boolean needUserLogin;

    public ProductInfo()
    {
    }

    private int compareByPriority(ProductInfo productinfo)
    {
        return priority - productinfo.priority;
    }

    @Override
    public final int compareTo(Object obj)
    {
        obj = (ProductInfo)obj;
        return priority - ((ProductInfo) (obj)).priority;
    }

    // Parses the comma separated supportedSimType list, skipping blank entries; null when nothing was parsed
    public final int[] parseSupportedSimTypes()
    {
        int result[] = null;
        if(!TextUtils.isEmpty(supportedSimType))
        {
            String as[] = supportedSimType.split(",");
            if(as != null && as.length > 0)
            {
                int ai[] = new int[as.length];
                int i = 0;
                String as1[] = as;
                int j = as1.length;
                int k = 0;
                while(k < j) 
                {
                    String s = as1[k].trim();
                    if(!TextUtils.isEmpty(s))
                    {
                        ai[i] = Integer.valueOf(s).intValue();
                        i++;
                    }
                    k++;
                }
                if(i > 0)
                {
                    result = new int[i];
                    System.arraycopy(ai, 0, result, 0, result.length);
                }
            }
        }
        return result;
    }

    @Override
    public final boolean equals(Object obj)
    {
        return obj != null && (obj instanceof ProductInfo) && methodId == ((ProductInfo)obj).methodId;
    }

    @Override
    public final int hashCode()
    {
        return String.valueOf(methodId + 32).hashCode();
    }
}
