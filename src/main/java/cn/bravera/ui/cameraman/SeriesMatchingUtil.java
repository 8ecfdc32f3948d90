/*
 * Looks up a Series in a fixed array by shooting-mode id and counts, and builds a display label
 * for a Series. The array is given once to the constructor, and each lookup scans it in order. A
 * lookup returns the first entry that matches, or null when none does. The short getMatching
 * overloads fill in any count they leave out with DEF_CODE, which the four-argument version treats
 * as "match any". The PM enum supplies the mode ids and display names that callers pass in.
 */
package cn.bravera.ui.cameraman;

import cn.bravera.domain.Series;
import cn.bravera.utils.NumberFormatUtil;

/**
 * 套系匹配
 */
public class SeriesMatchingUtil {
    /**
     * Wildcard marker. When a count argument is -1 its comparison is skipped, so an entry cannot
     * be required to hold a count of exactly -1.
     */
    private static final int DEF_CODE = -1;
    private Series[] seriesArray;

    public void SeriesMatchingUtil() {
    }

    public SeriesMatchingUtil(Series[] seriesArray) {
        this.seriesArray = seriesArray;
    }

    public String getPmName(PM pm) {
        return pm.getPmName();
    }

    public String getPmId(PM pm) {
        return pm.getPmId();
    }

    /**
     * Builds the label as PMName, a space, the formatted ModeCount followed by "组造型 ", then the
     * album text. ModeCount must parse as an int, or parseInt throws NumberFormatException. An
     * XCCount of "0" selects 不要相册 and any other value selects 要相册.
     */
    public static String getSeriesName(Series series) {

        StringBuffer strName = new StringBuffer(series.PMName + " ");
        String str = NumberFormatUtil.foematInteger(Integer.parseInt(series.ModeCount));
        strName.append(str + "组造型 ");
        if (series.XCCount.equals("0")) {
            strName.append("不要相册");
        } else {
            strName.append("要相册");
        }

        return strName.toString();

    }

    /**
     * Fixed shooting modes, each pairing the id matched against Series.PMID with its display name.
     */
    public enum PM {
        PM_GO_HOME("x84ECD835B4584B9CADD514D273173360x", "上门拍摄"),
        PM_EXTERIOR("xB46A037053764246BEEB252390084FFAx", "外景拍摄"),
        PM_MOVIE_STUDIO("x7BCFB09982404E2D943F38F5FD538734x", "影棚拍摄");

        public final String pmId;
        public final String pmName;

        private PM(String pmId, String pmName) {
            this.pmId = pmId;
            this.pmName = pmName;
        }

        public String getPmId() {
            return pmId;
        }

        public String getPmName() {
            return pmName;
        }
    }

    @Deprecated
    private Series getMatching(int modeCount, int XCCount, String pmId) {
        Series series = null;
        for (Series ser : seriesArray) {
            boolean matchModeCount = ser.ModeCount.equals("" + modeCount);
            boolean matchXCCount = ser.XCCount.equals("" + XCCount);
            boolean matchPMID = ser.PMID.equals("" + pmId);
            if (matchModeCount && matchXCCount && matchPMID) {
                series = ser;
                break;
            }
        }
        return series;
    }

    public Series getMatching(String pmId) {
        return getMatching(DEF_CODE, DEF_CODE, pmId, "无");
    }

    public Series getMatching(int modeCount, String pmId) {
        return getMatching(modeCount, DEF_CODE, pmId, "无");
    }

    public Series getMatching(int modeCount, String pmId, String ProdName) {
        return getMatching(modeCount, DEF_CODE, pmId, ProdName);
    }

    /**
     * Counts are compared as strings, so modeCount 3 matches ModeCount "3" but not "03". PMID is
     * checked only when the entry's XCName is not "-1", so entries whose XCName is "-1" match any
     * pmId. Example: getMatching(3, -1, id, name) returns the first entry that has ModeCount "3"
     * and PMID id, whatever its XCCount.
     */
    public Series getMatching(int modeCount, int XCCount, String pmId, String ProdName) {
        Series series = null;
        for (Series ser : seriesArray) {
            boolean matchModeCount = true;
            if (modeCount != DEF_CODE) {
                matchModeCount = ser.ModeCount.equals("" + modeCount);
            }
            boolean matchXCCount = true;
            if (XCCount != DEF_CODE) {
                matchXCCount = ser.XCCount.equals("" + XCCount);
            }
            boolean matchPMID = true;
            if (!ser.XCName.equals("-1")) {
                matchPMID = ser.PMID.equals("" + pmId);
            }
            boolean matchProdName = true;
            if (matchModeCount && matchXCCount && matchPMID && matchProdName) {
                series = ser;
                break;
            }
        }
        return series;
    }
}
