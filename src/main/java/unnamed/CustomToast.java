/*
 * Shows a toast with a custom inflated layout, a colored rounded background and an icon. Callers
 * configure a CustomToastBuilder through its chained setters and then call show, which passes the
 * builder to the CustomToast constructor. The constructor reads the builder's fields, styles the
 * view and shows the toast at once; the instance itself is not kept. Duration and gravity have no
 * setters, so they stay short and bottom. The four static helpers are presets that differ only in
 * background color and icon.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnovia.vidom.R;

public class CustomToast {

    public static class CustomToastBuilder {
        private Context context;
        private String text;
        /**
         * strokeWidth is passed to GradientDrawable.setStroke, which takes pixels.
         */
        private int shape, backgroundColor, strokeColor, strokeWidth;
        private int duration, gravity, iconRes;
        private int textColor;
        private int cornerTopLeft;
        private int cornerTopRight;
        private int cornerBottomLeft;
        private int cornerBottomRight;

        public CustomToastBuilder(Context context, String text) {
            this.context = context;
            // 0 means no icon resource was chosen; it is still passed to setImageResource.
            this.iconRes = 0;
            this.duration = Toast.LENGTH_SHORT;
            this.gravity = Gravity.BOTTOM;
            // All corners start at 0, which gives square corners unless setCornerRadii is called.
            this.cornerBottomRight = cornerBottomLeft = cornerTopLeft = cornerTopRight = 0;
            this.text = text;
            this.shape = GradientDrawable.RECTANGLE;
            this.backgroundColor = Color.WHITE;
            this.strokeColor = Color.BLACK;
            this.textColor = Color.BLACK;
            this.strokeWidth = 15;
        }
            public CustomToastBuilder setShape ( int val){
                shape = val;
                return this;
            }

            public CustomToastBuilder setIconRes ( int val){
                iconRes = val;
                return this;
            }

            public CustomToastBuilder setBackgroundColor ( int val){
                backgroundColor = val;
                return this;
            }

            public CustomToastBuilder setStrokeColor ( int val){
                strokeColor = val;
                return this;
            }

            public CustomToastBuilder setTextColor ( int val){
                textColor = val;
                return this;
            }

            public CustomToastBuilder setStrokeWidth ( int val){
                strokeWidth = val;
                return this;
            }

            /**
             * The arguments come in the order top-left, top-right, bottom-left, bottom-right; the
             * constructor reorders them into the order GradientDrawable expects.
             */
            public CustomToastBuilder setCornerRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
                cornerTopLeft = topLeft;
                cornerTopRight = topRight;
                cornerBottomLeft = bottomLeft;
                cornerBottomRight = bottomRight;
                return this;
            }

            /**
             * Builds and shows the toast immediately; nothing is returned, so the caller gets no
             * handle to the toast.
             */
            public void show () {
                new CustomToast(this);
            }
        }

        /**
         * The context must be able to supply a LayoutInflater, and the layout must contain the
         * cltv text view and the cliv image view.
         */
        public CustomToast(CustomToastBuilder builder) {
            LayoutInflater inflater = (LayoutInflater) builder.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the layout into a view and configure it
            View view = inflater.inflate(R.layout.custom_layout, null);

            TextView textView = view.findViewById(R.id.cltv);
            textView.setText(builder.text);
            textView.setTextColor(builder.textColor);

            ImageView imageView = view.findViewById(R.id.cliv);
            imageView.setImageResource(builder.iconRes);

            GradientDrawable background = new GradientDrawable();
            background.setShape(builder.shape);
            // GradientDrawable takes eight values, an x and a y radius per corner, in the order
            // top-left, top-right, bottom-right, bottom-left. Here each corner uses the same value
            // for both, so setCornerRadii(50, 50, 50, 50) gives eight 50s.
            background.setCornerRadii(new float[]{
                    builder.cornerTopLeft, builder.cornerTopLeft,
                    builder.cornerTopRight, builder.cornerTopRight,
                    builder.cornerBottomRight, builder.cornerBottomRight,
                    builder.cornerBottomLeft, builder.cornerBottomLeft
            });
            background.setColor(builder.backgroundColor);
            background.setStroke(builder.strokeWidth, builder.strokeColor);
            // This drawable replaces the layout's own background.
            view.setBackgroundDrawable(background);

            // Create a new toast object
            Toast toast = new Toast(builder.context);
            toast.setView(view);
            toast.setDuration(builder.duration);
            // Offsets the toast 100 pixels from the gravity edge, so with the default bottom
            // gravity it sits 100 pixels above the bottom.
            toast.setGravity(builder.gravity, 0, 100);
            toast.show();
        }

        /**
         * Shorthand method to show custom Toast at success style
         *
         * @param context parent context(an activity context)
         * @param text    text
         */
        public static void showSuccess(Context context, String text) {
            // Success preset: green (23, 138, 26) background, white text, a 10-pixel black border
            // and 50-pixel corners.
            new CustomToastBuilder(context, text)
                    .setShape(GradientDrawable.RECTANGLE)
                    .setBackgroundColor(Color.rgb(23, 138, 26))
                    .setStrokeColor(Color.BLACK)
                    .setStrokeWidth(10)
                    .setTextColor(Color.WHITE)
                    .setIconRes(R.drawable.success)
                    .setCornerRadii(50, 50, 50, 50)
                    .show();
        }

        /**
         * Shorthand method to show custom Toast at error style
         *
         * @param context parent context(an activity context)
         * @param text    text
         */
        public static void showError(Context context, String text) {
            // Same style as the success preset, with a red (255, 59, 59) background and the failed
            // icon.
            new CustomToastBuilder(context, text)
                    .setShape(GradientDrawable.RECTANGLE)
                    .setBackgroundColor(Color.rgb(255, 59, 59))
                    .setStrokeColor(Color.BLACK)
                    .setStrokeWidth(10)
                    .setTextColor(Color.WHITE)
                    .setIconRes(R.drawable.failed)
                    .setCornerRadii(50, 50, 50, 50)
                    .show();
        }

        /**
         * Shorthand method to show custom Toast at loading style
         *
         * @param context parent context(an activity context)
         * @param text    text
         */
        public static void showLoading(Context context, String text) {
            // Blue (51, 102, 204) background and the loading icon; like the other presets, it uses
            // the short duration.
            new CustomToastBuilder(context, text)
                    .setShape(GradientDrawable.RECTANGLE)
                    .setBackgroundColor(Color.rgb(51, 102, 204))
                    .setStrokeColor(Color.BLACK)
                    .setStrokeWidth(10)
                    .setTextColor(Color.WHITE)
                    .setIconRes(R.drawable.loading)
                    .setCornerRadii(50, 50, 50, 50)
                    .show();
        }

        /**
         * Dark red (204, 0, 0) background with the mute icon; otherwise styled like showError.
         */
        public static void showMute(Context context, String text) {
            new CustomToastBuilder(context, text)
                    .setShape(GradientDrawable.RECTANGLE)
                    .setBackgroundColor(Color.rgb(204, 0, 0))
                    .setStrokeColor(Color.BLACK)
                    .setStrokeWidth(10)
                    .setTextColor(Color.WHITE)
                    .setIconRes(R.drawable.mute)
                    .setCornerRadii(50, 50, 50, 50)
                    .show();
        }
    }
