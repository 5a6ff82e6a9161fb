/*
 * Blurs a bitmap with a stack blur, a separable blur where a neighbour at distance d from the
 * centre gets weight radius + 1 - d. A horizontal pass slides a window of 2 * radius + 1 pixels
 * along each row with running sums and writes per-channel averages into the red, green and blue
 * arrays. A vertical pass then slides the same window down each column of those arrays and writes
 * the result back into pixels, keeping each alpha byte. The circular stack holds the channel
 * values now in the window so the one leaving can be subtracted.
 */
package com.dravono.radiosamfmonline.utils;

import android.graphics.Bitmap;

public class FastBlur
{
    /**
     * With canReuseInBitmap true the input itself is changed and returned, so it must be mutable;
     * otherwise a mutable copy is blurred.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap)
    {
        Bitmap bitmap2;
        if (canReuseInBitmap)
        {
            bitmap2 = bitmap;
        } else
        {
            bitmap2 = bitmap.copy(bitmap.getConfig(), true);
        }

        // A radius of 0 or below returns null, not a bitmap, so callers must check for null.
        if (radius < 1)
        {
            return null;
        }

        int nWidth = bitmap2.getWidth();
        int nHeight = bitmap2.getHeight();
        int nPixelsCount = nWidth * nHeight;
        int[] pixels = new int[nPixelsCount];

        bitmap2.getPixels(pixels, 0, nWidth, 0, 0, nWidth, nHeight);

        int nWidthMinusOne = nWidth - 1;
        int nHeightMinusOne = nHeight - 1;

        int nRadiusDoublePlusOne = radius + radius + 1;

        int[] red = new int[nPixelsCount];
        int[] green = new int[nPixelsCount];
        int[] blue = new int[nPixelsCount];

        int[] vmin = new int[Math.max(nWidth, nHeight)];

        // Addition binds before the shift, so for radius 2 this is (6 >> 1) * (6 >> 1) = 9, the
        // sum of weights 1, 2, 3, 2, 1; dv then maps any weighted sum up to 255 * 9 to its
        // average.
        int nDivisor = (nRadiusDoublePlusOne + 1 >> 1) * (nRadiusDoublePlusOne + 1 >> 1);
        int[] dv = new int[256 * nDivisor];
        for (int i = 0; i < 256 * nDivisor; i++)
        {
            dv[i] = i / nDivisor;
        }

        int nRadiusPlusOne = radius + 1;

        int[][] stack = new int[nRadiusDoublePlusOne][3];
        int rSum;
        int gSum;
        int bSum;
        int rInSum;
        int gInSum;
        int bInSum;
        int rOutSum;
        int gOutSum;
        int bOutSum;
        int x, y, i;
        int[] sir;
        int nPixel;
        int stackStart;

        int nReadStartIndex;

        int nStride = 0;
        int nRowStart = 0;
        int nStrideValue;

        // horizontal pass
        for (y = 0; y < nHeight; y++)
        {
            gSum = 0;
            bSum = 0;

            // bSum is zero here, so all six running sums start at zero.
            rSum= bSum;
            gInSum = bSum;
            bInSum = bSum;

            rInSum=bSum;

            rOutSum = gOutSum = bOutSum = 0;

            // Primes the window for x = 0 with reads clamped to the row, so with radius 2 it reads
            // columns 0, 0, 0, 1, 2 and the left edge repeats the first pixel.
            for (i = -radius; i <= radius; i++)
            {
                nReadStartIndex = nStride + Math.min(nWidthMinusOne, Math.max(i, 0));
                sir = stack[i + radius];
                sir[0] = (pixels[nReadStartIndex] & 0xff0000) >> 16;
                sir[1] = (pixels[nReadStartIndex] & 0x00ff00) >> 8;
                sir[2] = (pixels[nReadStartIndex] & 0x0000ff) >> 0;

                int rbs = nRadiusPlusOne - Math.abs(i);
                rSum += sir[0] * rbs;
                gSum += sir[1] * rbs;
                bSum += sir[2] * rbs;
                // Pixels right of centre go in the in-sums; the centre and left side go in the
                // out-sums, whose weights fall as the window moves on.
                if (i > 0)
                {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else
                {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
            }
            int stackPointer = radius;

            for (x = 0; x < nWidth; x++)
            {

                red[nStride] = dv[rSum];
                green[nStride] = dv[gSum];
                blue[nStride] = dv[bSum];

                // One step lowers every weight on the leaving side by one and raises the entering
                // side by one, done by subtracting the out-sums here and adding the in-sums below.
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;

                // Adding the window size keeps the index non-negative before the modulo; this slot
                // holds the leftmost pixel, which leaves now and is overwritten with the entering
                // one.
                stackStart = stackPointer - radius + nRadiusDoublePlusOne;
                sir = stack[stackStart % nRadiusDoublePlusOne];

                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];

                if (y == 0)
                {
                    // The entering column x + radius + 1 is clamped to the last column so the
                    // right edge repeats; it is the same for every row, so it is cached on the
                    // first.
                    vmin[x] = Math.min(x + radius + 1, nWidthMinusOne);
                }
                nPixel = pixels[nRowStart + vmin[x]];
                sir[0] = (nPixel & 0xff0000) >> 16;
                sir[1] = (nPixel & 0x00ff00) >> 8;
                sir[2] = (nPixel & 0x0000ff) >> 0;

                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];

                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;

                stackPointer = (stackPointer + 1) % nRadiusDoublePlusOne;
                sir = stack[(stackPointer) % nRadiusDoublePlusOne];

                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];

                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];

                nStride++;
            }
            nRowStart += nWidth;
        }

        // vertical pass
        for (x = 0; x < nWidth; x++)
        {
            bInSum = gInSum = rInSum = bSum = gSum = rSum = 0;
            bOutSum = gOutSum = rOutSum = 0;
            // Starts radius rows above the top; Math.max clamps those reads to row 0 so the top
            // edge repeats.
            nReadStartIndex = -radius * nWidth;
            for (i = -radius; i <= radius; i++)
            {
                nStrideValue = Math.max(0, nReadStartIndex) + x;

                sir = stack[i + radius];

                sir[0] = red[nStrideValue];
                sir[1] = green[nStrideValue];
                sir[2] = blue[nStrideValue];

                int rbs = nRadiusPlusOne - Math.abs(i);

                rSum += red[nStrideValue] * rbs;
                gSum += green[nStrideValue] * rbs;
                bSum += blue[nStrideValue] * rbs;

                if (i > 0)
                {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else
                {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }

                if (i < nHeightMinusOne)
                {
                    nReadStartIndex += nWidth;
                }
            }
            int stackPointer = radius;
            nStride = x;
            for (y = 0; y < nHeight; y++)
            {
                // Keeps the pixel's original alpha byte and replaces its colour bytes with the
                // vertical averages of the horizontal results.
                pixels[nStride] = pixels[nStride] & 0xFF000000 | dv[rSum] << 16 | dv[gSum] << 8 | dv[bSum];

                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;

                stackStart = stackPointer - radius + nRadiusDoublePlusOne;
                sir = stack[stackStart % nRadiusDoublePlusOne];

                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];

                if (x == 0)
                {
                    // Caches the offset of the entering row, clamped to the last row, for every
                    // column; this overwrites the column cache the horizontal pass left in vmin.
                    vmin[y] = Math.min(y + nRadiusPlusOne, nHeightMinusOne) * nWidth;
                }
                nStrideValue = vmin[y] + x;

                sir[0] = red[nStrideValue];
                sir[1] = green[nStrideValue];
                sir[2] = blue[nStrideValue];

                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];

                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;

                stackPointer = (stackPointer + 1) % nRadiusDoublePlusOne;
                sir = stack[stackPointer];

                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];

                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];

                nStride += nWidth;
            }
        }

        bitmap2.setPixels(pixels, 0, nWidth, 0, 0, nWidth, nHeight);
        return bitmap2;
    }
}
