/*
 * Holds two lists, slider of SliderEntity and viewBoxs of ViewBoxsEntity, through plain setters
 * and getters; toString prints both through each list's own toString.
 */
package com.pelmerel.theatre.bean.home;

import java.util.List;

public class DataEntity {

	private List<SliderEntity> slider;
	private List<ViewBoxsEntity> viewBoxs;

	public void setSlider(List<SliderEntity> slider) {
		this.slider = slider;
	}

	public void setViewBoxs(List<ViewBoxsEntity> viewBoxs) {
		this.viewBoxs = viewBoxs;
	}

	public List<SliderEntity> getSlider() {
		return slider;
	}

	public List<ViewBoxsEntity> getViewBoxs() {
		return viewBoxs;
	}

	@Override
	public String toString() {
		return "DataEntity [slider=" + slider + ", viewBoxs=" + viewBoxs + "]";
	}

}
