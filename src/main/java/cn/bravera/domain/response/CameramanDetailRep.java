/*
 * Photographer detail reply pairing EmplInfo with the photographer's PhotoList.
 */
package cn.bravera.domain.response;

import cn.bravera.domain.Cameraman;
import cn.bravera.domain.Photo;

public class CameramanDetailRep {
	public Photo[] PhotoList;
	public Cameraman EmplInfo;
}
