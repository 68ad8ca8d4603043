/*
 * Shows a four-function calculator whose keys are built from the KEYS grid and all routed to
 * press. press keeps a running result, the pending operator and the digits typed so far; an
 * operator or "=" folds the typed number into result using the previous operator, so evaluation is
 * strictly left to right with no precedence. C resets all three fields.
 */
package com.obdera.jmlpalmtop.exam.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 做题时用的计算器：四则运算，按键顺序计算（如 1+2×3 得 9），C 清零
 */
public class CalcActivity extends Activity {

    /**
     * Each inner array becomes one horizontal row of equally weighted buttons; the last row holds
     * only C, which therefore spans the full width.
     */
    private static final String[][] KEYS = {
            {"7", "8", "9", "÷"}, {"4", "5", "6", "×"}, {"1", "2", "3", "-"}, {"0", ".", "=", "+"}, {"C"}};

    private TextView display;
    /**
     * Null until the first number is committed and again after C.
     */
    private BigDecimal result;
    /**
     * Null after "=" or C; while null, the next committed number replaces result instead of
     * combining with it.
     */
    private String operator;
    /**
     * Digits typed since the last operator; empty means no new operand.
     */
    private String input = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        display = new TextView(this);
        display.setGravity(Gravity.RIGHT);
        display.setTextSize(32);
        display.setTextColor(Color.BLACK);
        display.setText("0");
        root.addView(display);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(this);
            for (final String key : row) {
                Button button = new Button(this);
                button.setText(key);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                // Zero width with weight 1 shares the row width equally among its buttons.
                line.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(line);
        }
        setContentView(root);
    }

    void press(String key) {
        if ("C".equals(key)) {
            result = null;
            operator = null;
            input = "";
            display.setText("0");
        } else if (key.matches("[0-9.]")) {
            // Skips a second decimal point, so typing 1 . . 5 gives "1.5".
            if (!(".".equals(key) && input.contains("."))) {
                input += key;
            }
            display.setText(input);
        } else {
            // Pressing operators back to back with no new digits only changes the pending
            // operator; result is untouched.
            if (!input.isEmpty()) {
                // A leading point gets a zero prepended, e.g. ".5" becomes "0.5", before
                // BigDecimal parses it.
                BigDecimal value = new BigDecimal(input.startsWith(".") ? "0" + input : input);
                // Example 1+2×3: at "+" result is 1; at "×" result becomes 1+2=3; at "=" result
                // becomes 3×3=9. After "=", typing 4 then "+" replaces result with 4 because
                // operator is null.
                result = result == null || operator == null ? value : apply(result, operator, value);
                input = "";
            }
            operator = "=".equals(key) ? null : key;
            // stripTrailingZeros then toPlainString shows 2.50000000 as 2.5 and shows 10 as "10"
            // rather than 1E+1.
            display.setText(result == null ? "0" : result.stripTrailingZeros().toPlainString());
        }
    }

    private static BigDecimal apply(BigDecimal a, String op, BigDecimal b) {
        if ("+".equals(op)) {
            return a.add(b);
        } else if ("-".equals(op)) {
            return a.subtract(b);
        } else if ("×".equals(op)) {
            return a.multiply(b);
        }
        // Any operator other than +, - and × divides; a zero divisor returns a unchanged,
        // otherwise the quotient keeps 8 decimal places with half-up rounding, e.g. 1÷3 gives
        // 0.33333333.
        return b.signum() == 0 ? a : a.divide(b, 8, RoundingMode.HALF_UP);
    }
}
