// Stand-in for the TMS SDK's package helpers, another name of PackageManagerUtil.
package com.tencent.tmsecure.common;

public class PackageUtil extends PackageManagerUtil {
}
