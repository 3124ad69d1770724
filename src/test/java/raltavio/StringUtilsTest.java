package raltavio;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void splitKeepsEmptyItemsUntrimmed() {
		assertArrayEquals(new String[] {"1", "", " 4", ""}, StringUtils.split("1,, 4,", ','));
		assertArrayEquals(new String[] {""}, StringUtils.split("", ','));
	}
}
