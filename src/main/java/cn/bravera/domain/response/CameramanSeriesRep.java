/*
 * Wraps a photographer's series reply, one Series per SeriesInfo element. The sample below carries
 * keys that have no field here or in Series, such as errCode and Detail. Series in turn has fields
 * the sample lacks, such as RepairCount and ShootCount.
 */
package cn.bravera.domain.response;

import cn.bravera.domain.Series;

/**

 {"errCode":"0","SeriesInfo":
    [
    {"CDCount":"6","SCount":"0","SeriesPhotoID":"SiEWF3XRErCnPqq94SJwtt1HHFrC42aHNS36skHw","Detail":"2次校妆","ModeCount":"0",
        "SceneID":"x01F911EA7D1447E798C1965476A86D69Ms7","SeriesID":"x004766895840BANksdilknsdf83i7sdf7sdf7x","XCCount":"1",
        "SeriesName":"1人18寸居家纪实","PhotoCount":"2","SceneName":"2","Url":"","SeriesSort":"3",
        "PMID":"2","MarketPrice":"","PMName":"拍摄方式","Price":"390"},
        {"CDCount":"6","SCount":"0","SeriesPhotoID":"SiEWF3XRErCnPqq94SJwtt1HHFrC42aHNS36skHw","Detail":"2次校妆","ModeCount":"0",
            "SceneID":"x01F911EA7D1447E798C1965476A86D69Ms7","SeriesID":"x004766895840BANksdilknsdf83i7sdf7sdf7x","XCCount":"1","SeriesName":"5岁以下月",
            "PhotoCount":"2","SceneName":"2","Url":"","SeriesSort":"3","PMID":"2","MarketPrice":"","PMName":"拍摄方式","Price":"390"},{"CDCount":"6"
            ,"SCount":"0","SeriesPhotoID":"SiEWF3XRErCnPqq94SJwtt1HHFrC42aHNS36skHw","Detail":"2次校妆","ModeCount":"0","SceneID":"x01F911EA7D1447E798C1965476A86D69Ms7","SeriesID":"x014BB1CD1BBA067C3E88BC7FB182C339oSM",
            "XCCount":"1","SeriesName":"18寸大妈妈","PhotoCount":"2","SceneName":"2","Url":"","SeriesSort":"3","PMID":"2","MarketPrice":"","PMName":"拍摄方式","Price":"390"}]
 }
 */

public class CameramanSeriesRep {
    /**
     * Named exactly as the SeriesInfo key in the sample reply; each array element there is one
     * Series, for example the sample's three entries, each with Price 390.
     */
    public Series[] SeriesInfo;
}
