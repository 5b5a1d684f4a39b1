package app.module.setting;

import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.ColorSetting;
import app.module.setting.impl.EnumSetting;
import app.module.setting.impl.NumberSetting;
import app.module.setting.impl.NumberSetting2;
import app.module.setting.impl.TextSetting;
import org.junit.jupiter.api.Test;

import java.lang.annotation.ElementType;

import static org.junit.jupiter.api.Assertions.*;

class SettingTest {

    @Test
    void numberClampsToItsRangeAndParsesIntoItsOwnClass() {
        NumberSetting<Integer> number = new NumberSetting<>("n", 5, 1, 10, 1);
        number.setValue(42);
        assertEquals(10, number.getValue());
        number.parse("3.7");
        assertEquals(Integer.class, number.getValue().getClass());
        assertEquals(3, number.getValue());
        number.parse("-8");
        assertEquals(1, number.getValue());
        number.parse("abc");
        assertEquals(1, number.getValue());

        NumberSetting<Float> decimal = new NumberSetting<>("f", 0.5F, 0.0F, 1.0F, 0.1F);
        decimal.parse("0.25");
        assertEquals(0.25F, decimal.getValue());
    }

    @Test
    void booleanParsesOnlyItsWords() {
        BooleanSetting bool = new BooleanSetting("b", false);
        assertEquals("b", bool.getKey());
        bool.parse("\uEC62"); // a true word (6:98)
        assertTrue(bool.isEnabled());
        bool.parse("\uEC65"); // a false word (6:101)
        assertFalse(bool.isEnabled());
        bool.parse("maybe");
        assertFalse(bool.isEnabled());
        bool.toggle();
        assertTrue(bool.getValue());
    }

    @Test
    void enumParsesByNameAndWrapsNextAndPrevious() {
        EnumSetting<ElementType> kind = new EnumSetting<>("e", ElementType.TYPE);
        kind.parse("method");
        assertEquals(ElementType.METHOD, kind.getValue());
        kind.parse("nothing");
        assertEquals(ElementType.METHOD, kind.getValue());
        kind.setValue(ElementType.values()[ElementType.values().length - 1]);
        kind.selectNext();
        assertEquals(ElementType.TYPE, kind.getValue());
        kind.selectPrevious();
        assertEquals(ElementType.values()[ElementType.values().length - 1], kind.getValue());
    }

    @Test
    void rangeColourAndTextKeepTheirValues() {
        NumberSetting2<Double> range = new NumberSetting2<>("r", 0.0, 10.0, 0.5, 2.0, 8.0);
        range.setSoftLimit(-3.0);
        range.setHardLimit(12.0);
        assertEquals(0.0, range.getSoftLimit());
        assertEquals(10.0, range.getHardLimit());

        ColorSetting colour = new ColorSetting("c", 0xFF0000);
        assertEquals(255, colour.getColor().getRed());
        colour.parse("blue");
        assertEquals(0xFF0000, colour.getValue());

        TextSetting text = new TextSetting("t", "a");
        text.parse(" two words ");
        assertEquals(" two words ", text.getValue());
    }
}
