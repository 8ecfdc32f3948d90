/*
 * Lists outdoor scenes, each with its images. Both nested classes are inner, not static, so each
 * instance belongs to an enclosing object, and both are Serializable so a chosen scene can sit in
 * FlowOrder. This StudioImgage is a separate type from MovieStudio's class of the same name.
 */
package cn.bravera.domain.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 外景详情
 */
public class OutdoorSceneRep {
    public ArrayList<OutdoorScene> List;

    public class OutdoorScene implements Serializable{
        public String VSID;    //外景 id
        public String VSName;  //外景名称
        public String VSDesc;  //外景描述
        public String CityID;  //城市
        public String InUsed;  //是否可用
        public String VSSort;  //排序号
        public StudioImgage[] img;   //外景图片

        public class StudioImgage implements Serializable{
            public String ViewID;   //照片id
            public String PSID;     //外景id
            public String FilePath; //图片路径
            public String InUsed;   //是否可用
            public String SortID;   //排序id
            public String RelID;    //关联系列包id
            public String PhotoID; //照片id
        }
    }

}
