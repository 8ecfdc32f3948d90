/*
 * Maps a count string to one of 25 badge drawables. The string is parsed to an int, and the band
 * it falls in gives an index from 1 to 24, which selects an entry of mOrderCountDrawables. Any
 * value outside every band uses index 0.
 */
package cn.bravera.ui.cameraman.adapter;

import cn.bravera.R;

public class OrderCountUtil {

    /**
     * Holds five drawables for each of levels 1 to 4, in ascending order. Indexes 19 to 24 all
     * hold order_level_4_5, so every band from 2151 upward shows the same top badge.
     */
    private final static int[] mOrderCountDrawables = {
            R.drawable.order_level_1_1, R.drawable.order_level_1_2, R.drawable.order_level_1_3, R.drawable.order_level_1_4, R.drawable.order_level_1_5,
            R.drawable.order_level_2_1, R.drawable.order_level_2_2, R.drawable.order_level_2_3, R.drawable.order_level_2_4, R.drawable.order_level_2_5,
            R.drawable.order_level_3_1, R.drawable.order_level_3_2, R.drawable.order_level_3_3, R.drawable.order_level_3_4, R.drawable.order_level_3_5,
            R.drawable.order_level_4_1, R.drawable.order_level_4_2, R.drawable.order_level_4_3, R.drawable.order_level_4_4, R.drawable.order_level_4_5,
            R.drawable.order_level_4_5, R.drawable.order_level_4_5, R.drawable.order_level_4_5, R.drawable.order_level_4_5, R.drawable.order_level_4_5
    };

    public static int getOrderCountRes(String orderCounts) {
        int orderCount = 0;
        // Null or non-numeric input leaves orderCount at 0 and prints the stack trace, so it gets
        // the drawable at index 0.
        try {
            orderCount = Integer.parseInt(orderCounts);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The bands do not overlap, so at most one of them adds to num, and num stays between 0
        // and 24, inside the table. Example: 15 falls in the 11 to 20 band, so num is 3 and the
        // result is order_level_1_4. Values of 0 or 1, negatives and values over 5000 leave num at
        // 0, giving order_level_1_1.
        int num = 0;
        if (orderCount >= 2 && orderCount <= 5) {
            num += 1;
        }
        if (orderCount >= 6 && orderCount <= 10) {
            num += 2;
        }
        if (orderCount >= 11 && orderCount <= 20) {
            num += 3;
        }
        if (orderCount >= 21 && orderCount <= 30) {
            num += 4;
        }
        if (orderCount >= 31 && orderCount <= 50) {
            num += 5;
        }
        if (orderCount >= 51 && orderCount <= 70) {
            num += 6;
        }
        if (orderCount >= 71 && orderCount <= 100) {
            num += 7;
        }
        if (orderCount >= 101 && orderCount <= 140) {
            num += 8;
        }
        if (orderCount >= 141 && orderCount <= 200) {
            num += 9;
        }
        if (orderCount >= 201 && orderCount <= 300) {
            num += 10;
        }
        if (orderCount >= 301 && orderCount <= 450) {
            num += 11;
        }
        if (orderCount >= 451 && orderCount <= 600) {
            num += 12;
        }
        if (orderCount >= 601 && orderCount <= 800) {
            num += 13;
        }
        if (orderCount >= 801 && orderCount <= 1000) {
            num += 14;
        }
        if (orderCount >= 1001 && orderCount <= 1250) {
            num += 15;
        }
        if (orderCount >= 1251 && orderCount <= 1500) {
            num += 16;
        }
        if (orderCount >= 1501 && orderCount <= 1800) {
            num += 17;
        }
        if (orderCount >= 1801 && orderCount <= 2150) {
            num += 18;
        }
        if (orderCount >= 2151 && orderCount <= 2500) {
            num += 19;
        }
        if (orderCount >= 2501 && orderCount <= 3000) {
            num += 20;
        }
        if (orderCount >= 3001 && orderCount <= 3500) {
            num += 21;
        }
        if (orderCount >= 3501 && orderCount <= 4000) {
            num += 22;
        }
        if (orderCount >= 4001 && orderCount <= 4500) {
            num += 23;
        }
        if (orderCount >= 4501 && orderCount <= 5000) {
            num += 24;
        }
        return mOrderCountDrawables[num];
    }
}
