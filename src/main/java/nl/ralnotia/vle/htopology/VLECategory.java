/*
 * A serializable bean naming one category of a module by a category name, a taxonomy URI and a
 * taxonomy value. All three fields start null.
 */
package nl.ralnotia.vle.htopology;

/**
 * A category of a module.
 */
public class VLECategory implements java.io.Serializable {
	private String categoryName;
	private String taxonomyURI;
	private String taxonomyValue;

	public VLECategory() {
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getTaxonomyURI() {
		return taxonomyURI;
	}

	public void setTaxonomyURI(String taxonomyURI) {
		this.taxonomyURI = taxonomyURI;
	}

	public String getTaxonomyValue() {
		return taxonomyValue;
	}

	public void setTaxonomyValue(String taxonomyValue) {
		this.taxonomyValue = taxonomyValue;
	}
}
