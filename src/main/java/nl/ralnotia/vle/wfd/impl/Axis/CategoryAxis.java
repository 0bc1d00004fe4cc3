/*
 * Inherits its three fields from the VLECategory bean; toBean and fromBean copy them into a new
 * plain bean or a new CategoryAxis, so the two objects stay separate.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import nl.ralnotia.vle.htopology.VLECategory;
import nl.ralnotia.vle.wfd.CategoryI;

public class CategoryAxis extends VLECategory implements CategoryI {

	VLECategory toBean() {
		VLECategory bean = new VLECategory();
		bean.setCategoryName(getCategoryName());
		bean.setTaxonomyURI(getTaxonomyURI());
		bean.setTaxonomyValue(getTaxonomyValue());
		return bean;
	}

	static CategoryAxis fromBean(VLECategory bean) {
		CategoryAxis category = new CategoryAxis();
		category.setCategoryName(bean.getCategoryName());
		category.setTaxonomyURI(bean.getTaxonomyURI());
		category.setTaxonomyValue(bean.getTaxonomyValue());
		return category;
	}
}
