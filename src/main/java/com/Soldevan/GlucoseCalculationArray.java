/*
 * Turns an array of numeric inputs into an eight-value result array for glucose dosing. One static
 * method reads fixed indexes of params and scales Correct by the Blood reading. It may clamp that
 * value around shot plus ICCalibr, subtracts a carbohydrate or fixed offset, and then derives a
 * ratio and a clamped step value. No state is kept between calls.
 */
package com.Soldevan;

import java.math.BigDecimal;

/**
 * 血糖计算
 */
public class GlucoseCalculationArray {
    /**
     * params needs at least eight entries or indexing throws ArrayIndexOutOfBoundsException.
     * Output slots: 0 Blood, 1 Correct, 2 rounded total, 3 shot, 4 cgl to two decimals, 5 ikatori,
     * 6 carbohydrate correction, 7 step.
     */
    public static double[] GlucoseCalculation(double[] params) {

        double TotalBlood = params[0];
        double Blood = params[1];
        double Correct = params[2];
        double shot = params[4];
        double carbohydrates = params[5];
        double ikatori = params[6];
        double ICCalibr = params[7];


        double glucoseCorrection = 0;

        if (carbohydrates == 0) {
            carbohydrates = 0;
        }

        if (ikatori != 0) {
            glucoseCorrection = ikatori / 10;
        } else {
            glucoseCorrection = 0;
        }
        double carbohydrates_correct = 0;
        if (ICCalibr != 0) {
            carbohydrates_correct = ICCalibr;
        } else {
            carbohydrates_correct = 0;
        }
        double glucose_correct = 0;
        if (Blood > 8.0 && Blood < 250.0) {
            // Scales Correct from about 75% just above Blood 8 toward 100% near 250. For example,
            // Blood 126 and Correct 10 give 125*25/242 ≈ 12.91, so (100 - 12.91) * 10 / 100 ≈
            // 8.71.
            glucose_correct = (100 - ((250 - Blood) + 1) * 25 / 242) * Correct / 100;
        } else {
            glucose_correct = Correct;
        }

        // Only with nonzero carbohydrates and ICCalibr and TotalBlood above 9 is the value tied to
        // shot + ICCalibr. Below 5 it is replaced by that sum; otherwise it is kept within the sum
        // ±(5% + 0.5). A sum of 10 gives the band 9 to 11.
        if (Blood > 8.0 && carbohydrates != 0 && carbohydrates_correct != 0 && TotalBlood > 9) {
            if (glucose_correct < 5) {
                glucose_correct = shot + ICCalibr;
            } else {
                double correntsum = shot + ICCalibr;
                double tenpercentc = correntsum * 0.05;
                double max = correntsum + tenpercentc + 0.5;
                double min = correntsum - tenpercentc - 0.5;
                if (glucose_correct > max) {
                    glucose_correct = max;
                } else if (glucose_correct < min) {
                    glucose_correct = min;
                }
            }
        }

        // Without ikatori, the carbohydrate correction is subtracted only if smaller, and the
        // floor of 3 needs nonzero carbohydrates. With ikatori, a fixed 2 is subtracted and
        // reported, and the floor of 3 always applies.
        if (glucoseCorrection == 0) {
            if (glucose_correct > carbohydrates_correct) {
                glucose_correct = glucose_correct - carbohydrates_correct;
            }
            if (glucose_correct < 3 && carbohydrates != 0) {
                glucose_correct = 3;
            }
        } else {
            carbohydrates_correct = 2.0;
            if (glucose_correct > 2) {
                glucose_correct -= 2;
            }
            if (glucose_correct < 3) {
                glucose_correct = 3;
            }
        }

        // Adding 0.5 before the int cast in slot 2 rounds positive values half up, so 7.6 gives 8.
        double totalf = 0.5 + glucose_correct;
        double cgl;
        if (glucoseCorrection == 0) {
            cgl = carbohydrates;
        } else {
            cgl = glucose_correct / glucoseCorrection;
        }
        double[] contents = new double[8];


        // Going through Double.toString avoids the double's long binary expansion, so ROUND_DOWN
        // cuts the printed digits toward zero: 4.567 becomes 4.56.
        BigDecimal b_1 = new BigDecimal(Double.toString(cgl));
        double cglm = b_1.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
        BigDecimal b_2 = new BigDecimal(Double.toString(carbohydrates_correct));
        carbohydrates_correct = b_2.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
        contents[0] = (int) Blood;
        contents[1] = (int) Correct;
        contents[2] = (int) totalf;
        contents[3] = (int) shot;
        contents[4] = cglm;
        contents[5] = (int) ikatori;
        contents[6] = carbohydrates_correct;

        // molu stays 0 when cgl is zero or negative. In the ikatori branch, glucose_correct / cgl
        // equals ikatori / 10 up to rounding, so ikatori 20 gives (2 + 0.05) * 10 = 20.5, stored
        // as 20.
        double molu = 0;
        if (cgl > 0) {
            // 结果限制在17到400之间
            double step = (glucose_correct / cgl + 0.05) * 10;
            if (step <= 17) {
                step = 17;
            } else if (step >= 400) {
                step = 400;
            }
            molu = (int) step;
        }
        contents[7] = molu;
        return contents;
    }
}
