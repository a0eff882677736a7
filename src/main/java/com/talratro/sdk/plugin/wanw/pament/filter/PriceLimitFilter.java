/*
 * Blocks a payment when the method's accumulated paid amount, read from PaymentDatabaseHelper,
 * leaves too little room under the product's daily or monthly limit, and otherwise passes the
 * decision to the wrapped filter. The day limit is checked first, and the month limit only when
 * the day check passes. isOutOfRange and the two isBelow helpers repeat these comparisons without
 * delegating.
 */
package com.talratro.sdk.plugin.wanw.pament.filter;

import com.talratro.sdk.plugin.wanw.bean.ProductInfo;
import com.talratro.sdk.plugin.wanw.pament.PaymentDatabaseHelper;
import com.peldalin.sdk.lib.config.GlobalConfig;

/**
 * Blocks when today's or this month's paid amount for the method leaves no more than threshold
 * of room under the limit.
 */
public final class PriceLimitFilter extends PaymentFilter {
    /**
     * Absorbs float-to-double rounding, so a remaining room of 0.0005 still counts as no room.
     */
    private static final double TOLERANCE = 0.001d;
    private PaymentFilter inner;
    /**
     * Room that must remain under each limit; it is subtracted directly from the limit minus the
     * paid amount.
     */
    private float threshold;

    public PriceLimitFilter(PaymentFilter inner, float threshold) {
        super(inner.getBean());
        this.inner = inner;
        this.threshold = threshold;
    }

    @Override
    public final boolean shouldBlock() {
        boolean result;
        boolean priceBelow;
        ProductInfo bean = getBean();
        boolean checkTestModel = GlobalConfig.isTestModel();
        // In test mode the test limits apply.
        Float dayLimit = checkTestModel ? bean.testLimitDay : bean.limitDay;
        Float monthLimit = checkTestModel ? bean.testLimitMonth : bean.limitMonth;
        // A missing or non-positive day limit means no daily cap, so only the month limit can
        // block.
        if (dayLimit == null || dayLimit.floatValue() <= 0.0f) {
            result = false;
        } else {
            double price = dayLimit.doubleValue();
            double paid = PaymentDatabaseHelper.peekInstance().getTodayPaidAmount(bean.methodId);
            // For example, limit 10, paid 8 and threshold 2 give 0, which is under TOLERANCE, so
            // it blocks; paid 7.5 gives 0.5 and passes.
            if (price - paid - ((double) this.threshold) < TOLERANCE) {
                priceBelow = true;
            } else {
                priceBelow = false;
            }
            result = priceBelow;
        }
        // The month check runs only if the day check did not already block, so the month total is
        // read only in that case.
        if (!result && monthLimit != null && monthLimit.floatValue() > 0.0f) {
            double price2 = monthLimit.doubleValue();
            double paid2 = PaymentDatabaseHelper.peekInstance().getMonthPaidAmount(bean.methodId);
            if (price2 - paid2 - ((double) this.threshold) < TOLERANCE) {
                priceBelow = true;
            } else {
                priceBelow = false;
            }
            result = priceBelow;
        }
        if (result) {
            return true;
        }
        return this.inner.shouldBlock();
    }

    /**
     * Same day-then-month test as shouldBlock, returning early on the first exceeded limit and
     * never consulting inner.
     */
    private boolean isOutOfRange() {
        boolean result;
        boolean priceBelow;
        ProductInfo info = getBean();
        boolean checkTestModel = GlobalConfig.isTestModel();
        Float dayLimit = checkTestModel ? info.testLimitDay : info.limitDay;
        Float monthLimit = checkTestModel ? info.testLimitMonth : info.limitMonth;
        if (dayLimit == null || dayLimit.floatValue() <= 0.0f) {
            result = false;
        } else {
            double priceTmp = dayLimit.doubleValue();
            double paid = PaymentDatabaseHelper.peekInstance().getTodayPaidAmount(info.methodId);
            if ((priceTmp - paid) - ((double) this.threshold) < TOLERANCE) {
                priceBelow = true;
            } else {
                priceBelow = false;
            }
            result = priceBelow;
        }
        if (result) {
            return true;
        }
        if (monthLimit == null || monthLimit.floatValue() <= 0.0f) {
            return result;
        }
        double priceInMonth = monthLimit.doubleValue();
        double paid = PaymentDatabaseHelper.peekInstance().getMonthPaidAmount(info.methodId);
        if ((priceInMonth - paid) - ((double) this.threshold) < TOLERANCE) {
            return true;
        }
        return result;
    }

    /**
     * Daily comparison against any given limit value; isBelowRate below applies the same formula
     * to the month's paid amount.
     */
    private boolean isBelowPrice(ProductInfo info, double price) {
        return (price - PaymentDatabaseHelper.peekInstance().getTodayPaidAmount(info.methodId)) - ((double) this.threshold) < TOLERANCE;
    }

    private boolean isBelowRate(ProductInfo info, double price) {
        return (price - PaymentDatabaseHelper.peekInstance().getMonthPaidAmount(info.methodId)) - ((double) this.threshold) < TOLERANCE;
    }
}
