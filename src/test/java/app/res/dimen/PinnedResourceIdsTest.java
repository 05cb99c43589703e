/*
 * For each public static field of a class that holds hard-coded ids, reads the field of the same
 * name in the generated R class by reflection and compares the two values. A renumbered resource
 * therefore fails this test.
 */
package app.res.dimen;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/**
 * The ids DimenRes and SdkResourceIds hold as numbers are the ones aapt gives the resources of
 * the same names (res/values/public.xml pins them).
 */
public class PinnedResourceIdsTest {

    @Test
    public void hardCodedIdsEqualTheGeneratedOnes() throws Exception {
        assertSameIds(DimenRes.class, com.taldavo.sdk.R.dimen.class);
        assertSameIds(SdkResourceIds.class, com.taldavo.sdk.R.array.class);
    }

    private static void assertSameIds(Class<?> pinned, Class<?> generated) throws Exception {
        for (Field field : pinned.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                // The field name is the assertion message. A name missing from R makes getField
                // throw NoSuchFieldException.
                assertEquals(field.getName(), generated.getField(field.getName()).getInt(null), field.getInt(null));
            }
        }
    }
}
