/*
 * One photo record with id, name, Photobig and Photourl, the same four strings PhotoSeletor
 * parcels.
 */
package cn.bravera.domain.response;

public class PhotoList {
    public String PhotoID;
    public String PhotoName;
    public String Photobig;
    public String Photourl;
}
