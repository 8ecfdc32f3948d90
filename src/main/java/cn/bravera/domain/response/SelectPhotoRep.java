/*
 * Photo-selection reply: counts, selected total, photo price, receive address and the
 * SelectPhotoList entries; errCode in the sample has no field here.
 */
package cn.bravera.domain.response;

/**
 * {"errCode":"0","count":"4","pcount":"2","AllPhoto":"2","Selected":"50","PhotoPrice":"5","ReceiveAddr":"hhhhhh","list":
 * [{"BackCount":"0","Backname":"入底样片","CoverCount":"0","Covername":"封面","PhotoCount":"50","ProdName":"1人18寸居家纪实","name":"全套电子稿","Heath":"高清便携硬盘","OrderProdID":"OP4F132792933142E39FEC4DC3EE0FC3DD"}
 */
public class SelectPhotoRep {
    public String pcount;
    public String AllPhoto;
    public String Selected;
    public String PhotoPrice;
    public String count;
    public String ReceiveAddr;
    public SelectPhotoList[] list;
}
