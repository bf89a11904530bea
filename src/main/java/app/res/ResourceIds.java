/*
 * Exposes the resource_container view id from R as a constant.
 */
package app.res;

import com.velneria.accountbook.R;

public final class ResourceIds {
	public static final int resourceId = R.id.resource_container;

}
