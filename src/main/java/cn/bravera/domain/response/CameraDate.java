package cn.bravera.domain.response;

import java.io.Serializable;
import java.util.ArrayList;

public class CameraDate {

    public ArrayList<EmpleUsedTime> EmplUsedTime;

    /**
     * ShootType and CalendarType are numeric codes sent as strings, so compare them as strings.
     */
    public class EmpleUsedTime implements Serializable {
		private static final long serialVersionUID = 1L;
		public String ShootType; // '拍摄类型 0 外景 1 影棚 2 档期
        public String CalendarType; // '档期类型 1 无空 2 忙  3有空
        public String ShootDate; // '更新时间
        public String ItemName; // '描述
    }
}
