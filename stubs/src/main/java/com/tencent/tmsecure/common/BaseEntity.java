// Stand-in for the TMS SDK's entity base class.
package com.tencent.tmsecure.common;

import java.io.Serializable;

public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
