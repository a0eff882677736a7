package com.talratro.sdk.plugin.wanw.bean;

import android.text.TextUtils;

public final class ProductInfo
    implements Comparable
{

    public String category;
    public String code;
    public boolean consumable;
    public String currency;
    public String description;
    public boolean discounted;
    public boolean enabled;
    public boolean featured;
    public boolean gift;
    public boolean hot;
    public String iconUrl;
    public String idList;
    public String itemId;
    public int itemType;
    public boolean limited;
    public boolean locked;
    public Float maxPrice;
    public Float minPrice;
    public boolean needsConfirm;
    public boolean onSale;
    public Float originalPrice;
    public Float price;
    public boolean recommended;
    public boolean subscription;
    public int sortOrder;
    public String title;
    public boolean trial;
    public boolean visible;

    public ProductInfo()
    {
    }

    private int compareBySortOrder(ProductInfo productinfo)
    {
        return sortOrder - productinfo.sortOrder;
    }

    @Override
    public final int compareTo(Object obj)
    {
        obj = (ProductInfo)obj;
        return sortOrder - ((ProductInfo) (obj)).sortOrder;
    }

    // Parses the comma separated id list, skipping blank entries; null when nothing was parsed
    public final int[] parseIdList()
    {
        int result[] = null;
        if(!TextUtils.isEmpty(idList))
        {
            String as[] = idList.split(",");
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
        return obj != null && (obj instanceof ProductInfo) && itemType == ((ProductInfo)obj).itemType;
    }

    @Override
    public final int hashCode()
    {
        return String.valueOf(itemType + 32).hashCode();
    }
}
