/*
 * Gets and sets a module category's name, taxonomy URI and taxonomy value.
 */
package nl.ralnotia.vle.wfd;

public interface CategoryI {
	String getCategoryName();
	void setCategoryName(String categoryName);
	String getTaxonomyURI();
	void setTaxonomyURI(String taxonomyURI);
	String getTaxonomyValue();
	void setTaxonomyValue(String taxonomyValue);
}
