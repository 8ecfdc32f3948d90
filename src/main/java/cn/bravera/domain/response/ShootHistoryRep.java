/*
 * Past shooting addresses grouped into three arrays as in the sample, where an empty group shows
 * as [] like yingpeng; ShootAddress also has ShootAddr, which the sample lacks.
 */
package cn.bravera.domain.response;

public class ShootHistoryRep {
    //{"errCode":"0","List":
// {"shangmen":[{"Addr":"波斯猫"}],
// "yingpeng":[],
// "waijing":[{"Addr":"发生的发"}]}}

    public HistoryList List;
    public class HistoryList {
        public ShootAddress[] shangmen;
        public ShootAddress[] yingpeng;
        public ShootAddress[] waijing;
    }

    public class  ShootAddress{
        public String Addr;
        public String ShootAddr;
    }

}
