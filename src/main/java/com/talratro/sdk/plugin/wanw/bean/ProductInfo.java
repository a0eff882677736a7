/*
 * Describes one payment method as a bean of public flags, limits and labels. Instances sort by
 * ascending priority and are equal when their methodId matches. hashCode is derived from methodId
 * alone, so it stays consistent with equals. parseSupportedSimTypes turns the comma-separated sim
 * type string into an int array.
 */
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

    private int compareByPriority(ProductInfo other)
    {
        return priority - other.priority;
    }

    @Override
    public final int compareTo(Object obj)
    {
        // Subtraction is negative when this priority is lower: 2 versus 5 gives -3. It relies on
        // the difference fitting in an int, and obj must be a ProductInfo or the cast throws.
        return priority - ((ProductInfo) obj).priority;
    }

    // Parses the comma separated sim types, skipping blank entries; null when nothing was parsed
    public final int[] parseSupportedSimTypes()
    {
        int result[] = null;
        if(!TextUtils.isEmpty(supportedSimType))
        {
            String parts[] = supportedSimType.split(",");
            if(parts != null && parts.length > 0)
            {
                int ids[] = new int[parts.length];
                int count = 0;
                int index = 0;
                while(index < parts.length) 
                {
                    String part = parts[index].trim();
                    if(!TextUtils.isEmpty(part))
                    {
                        // Each non-blank entry must be a decimal integer, or Integer.valueOf
                        // throws NumberFormatException. For example, "1, ,3" splits to "1", " "
                        // and "3"; the blank is skipped, so count is 2 and the result is {1,3}.
                        ids[count] = Integer.valueOf(part).intValue();
                        count++;
                    }
                    index++;
                }
                if(count > 0)
                {
                    result = new int[count];
                    // Copies only the filled prefix, so skipped blanks leave no zero slots at the
                    // end.
                    System.arraycopy(ids, 0, result, 0, result.length);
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
        // Adding 32 and hashing the decimal string still depends only on methodId, so equal
        // objects always share a hash: methodId 1 hashes the string "33".
        return String.valueOf(methodId + 32).hashCode();
    }
}
