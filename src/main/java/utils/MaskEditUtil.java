package utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input masks in which '#' stands for one digit and every other character is written as it is,
 * for example "##/##/####" (date), "(##) #####-####" (mobile phone) and "###.###.###-##" (CPF).
 */
public class MaskEditUtil {

    /**
     * Watcher that rewrites the field with the mask while the user types. Only digits are kept,
     * and digits beyond the mask are dropped.
     */
    public static TextWatcher mask(final EditText field, final String mask) {
        return new TextWatcher() {
            // Set while the watcher writes the field itself, so that change is not masked again.
            boolean isUpdating;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }
                String masked = mask(unmask(s.toString()), mask);
                isUpdating = true;
                field.setText(masked);
                field.setSelection(field.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Writes the digits of value into the mask: "51987654321" with "(##) #####-####" gives
     * "(51) 98765-4321". It stops where the digits end, so "519" gives "(51) 9", and digits beyond
     * the mask are dropped.
     */
    public static String mask(String value, String mask) {
        String digits = unmask(value);
        StringBuilder masked = new StringBuilder();
        int i = 0;
        for (char m : mask.toCharArray()) {
            if (i >= digits.length()) {
                break;
            }
            if (m == '#') {
                masked.append(digits.charAt(i));
                i++;
            } else {
                masked.append(m);
            }
        }
        return masked.toString();
    }

    /**
     * Only the digits of value: "(51) 98765-4321" gives "51987654321".
     */
    public static String unmask(String value) {
        return value.replaceAll("[^0-9]", "");
    }
}
