/*
 * Carries one resource address as a Jce struct: readFrom fills url from tag 0 of the input stream,
 * and writeTo writes url back under that same tag, so the two methods must keep one tag number for
 * a round trip to restore the value. getClassName and getStructName both return the same fixed
 * struct name.
 */
package app.assistant;

/**
 * 资源地址变更信息
 */
public final class ChangeUrlResInfo extends JceStruct implements Cloneable {
	/**
	 * 资源地址
	 */
	public String url = "";

	public ChangeUrlResInfo() {
		this.setUrl(url);
	}
	
	public ChangeUrlResInfo(String url) {
		this.setUrl(url);
	}

	public String getClassName() {
		return "QQPIM.ChangeUrlResInfo";
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// The tag passed here must match the tag used in writeTo, and true marks the field as
		// required when reading.
		setUrl(_is.readString(0, true));
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.url, 0);
	}

	public String getStructName() {
	    return "QQPIM.ChangeUrlResInfo";
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		ChangeUrlResInfo other = (ChangeUrlResInfo) o;
		return (JceUtil.equals(this.url, other.url));
	}

	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
