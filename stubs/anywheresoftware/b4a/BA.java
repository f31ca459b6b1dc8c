// Stand-in for the core class of B4A, the host that loads this library (no registry serves it):
// only the Context field and the annotations that the library uses.
package anywheresoftware.b4a;

import android.content.Context;

public class BA {
	public Context context;

	public @interface Author {
		String value();
	}

	public @interface ShortName {
		String value();
	}

	public @interface Version {
		float value();
	}
}
