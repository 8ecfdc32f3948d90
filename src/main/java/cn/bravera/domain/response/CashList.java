/*
 * One cash exchange record: amount, description and time, spelled as in the sample.
 */
package cn.bravera.domain.response;

public class CashList  {
//    [{"ExchanePrice":"15","ExchangeDesc":"摄影服务识别码兑换","ExchangeTime":"2014-10-15 16:10"}
    public String ExchanePrice;
    public String ExchangeDesc;
    public String ExchangeTime;
}
