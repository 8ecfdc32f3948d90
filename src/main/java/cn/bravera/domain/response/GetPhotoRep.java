/*
 * Reply wrapping one PhotoList record under the photoList key.
 */
package cn.bravera.domain.response;

public class GetPhotoRep {
    public PhotoList photoList;
}
