// Stands in for the old FreeHEP class org.freehep.util.UserProperties, which FreeHEP 2.4 serves as org.freehep.graphicsbase.util.UserProperties.
package org.freehep.util;

public class UserProperties extends org.freehep.graphicsbase.util.UserProperties {
}
