/*
 * Runs as plain JUnit with no runner, building Series objects by hand. Series lookups are checked
 * by identity, and score badges by drawable id.
 */
package cn.bravera.ui.cameraman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.bravera.R;
import cn.bravera.domain.Series;
import cn.bravera.ui.cameraman.adapter.OrderCountUtil;

import org.junit.Test;

/** The rules the photographer screens rest on: which series a shoot mode picks, and the badge of a score. */
public class CameramanRulesTest {

	/**
	 * Fills only the fields the matcher and the name builder use here; the counts are strings, as
	 * Series stores them.
	 */
	private static Series series(String pmId, String pmName, String modeCount, String xcCount, String xcName) {
		Series s = new Series();
		s.PMID = pmId;
		s.PMName = pmName;
		s.ModeCount = modeCount;
		s.XCCount = xcCount;
		s.XCName = xcName;
		return s;
	}

	@Test
	public void seriesMatchTheShootModeAndModelCountInArrayOrder() {
		String home = SeriesMatchingUtil.PM.PM_GO_HOME.getPmId();
		String outdoor = SeriesMatchingUtil.PM.PM_EXTERIOR.getPmId();
		String studio = SeriesMatchingUtil.PM.PM_MOVIE_STUDIO.getPmId();
		Series home4 = series(home, "上门拍摄", "4", "0", "无");
		Series out5 = series(outdoor, "外景拍摄", "5", "1", "18寸相册");
		Series out4 = series(outdoor, "外景拍摄", "4", "0", "无");
		SeriesMatchingUtil util = new SeriesMatchingUtil(new Series[] { home4, out5, out4 });

		// Given only a mode, the first match in array order wins, so out5 comes back rather than
		// out4.
		assertSame(out5, util.getMatching(outdoor));
		assertSame(out4, util.getMatching(4, outdoor));
		assertSame(home4, util.getMatching(4, home, ""));
		// Null when nothing matches: there is no five-model home series and no studio series.
		assertNull(util.getMatching(5, home));
		assertNull(util.getMatching(studio));
		// a series whose XCName is "-1" matches every shoot mode
		Series any = series(home, "上门拍摄", "6", "0", "-1");
		assertSame(any, new SeriesMatchingUtil(new Series[] { home4, any }).getMatching(6, studio));

		// The name joins the mode name, the model count in words, and whether XCCount marks an
		// album.
		assertEquals("外景拍摄 五组造型 要相册", SeriesMatchingUtil.getSeriesName(out5));
		assertEquals("上门拍摄 四组造型 不要相册", SeriesMatchingUtil.getSeriesName(home4));
	}

	@Test
	public void badgeLevelsFollowTheScoreRanges() {
		// scores and badges are parallel arrays. They probe range edges: 5 and 6 get different
		// badges, and 5001, above the top range, falls back to the first badge.
		String[] scores = { "1", "2", "5", "6", "150", "620", "1300", "1750", "5000", "5001" };
		int[] badges = { R.drawable.order_level_1_1, R.drawable.order_level_1_2, R.drawable.order_level_1_2, R.drawable.order_level_1_3,
				R.drawable.order_level_2_5, R.drawable.order_level_3_4, R.drawable.order_level_4_2,
				R.drawable.order_level_4_3, R.drawable.order_level_4_5, R.drawable.order_level_1_1 };
		for (int i = 0; i < scores.length; i++) {
			// The score is passed as the failure message, so a mismatch names the input.
			assertEquals(scores[i], badges[i], OrderCountUtil.getOrderCountRes(scores[i]));
		}
	}
}
