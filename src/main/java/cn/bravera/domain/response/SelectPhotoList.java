/*
 * Holds one element of SelectPhotoRep's list array, with one field per key of the inner object in
 * the sample above; every value, counts included such as PhotoCount 50, stays a string.
 */
package cn.bravera.domain.response;

/**
 {"errCode":"0","count":"4","pcount":"2","AllPhoto":"2","Selected":"50","PhotoPrice":"5","ReceiveAddr":"hhhhhh","list":
 [{"BackCount":"0","Backname":"入底样片","CoverCount":"0","Covername":"封面","PhotoCount":"50","ProdName":"1人18寸居家纪实",
 "name":"全套电子稿","Heath":"高清便携硬盘","OrderProdID":"OP4F132792933142E39FEC4DC3EE0FC3DD"}]}
 */
public class SelectPhotoList {
    public String BackCount;
    public String Backname;
    public String CoverCount;
    public String Covername;
    public String name;
    public String Heath;
    public String ProdName;
    public String OrderProdID;
    public String PhotoCount;

}
