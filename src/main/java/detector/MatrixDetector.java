/*
 * Locates a two-dimensional matrix symbol in a binary image and samples it into a module grid.
 * detect gets four corners from WhiteRectangleDetector, counts colour transitions along each side
 * with scanLine, and takes the two sides with the fewest transitions to name their shared corner
 * and two ends. Transitions toward the fourth corner give a first grid size. That corner is then
 * re-estimated by correctTopRight or correctTopRightRectangular, the sizes are recounted, and
 * GridSampler maps the quadrilateral onto the grid.
 */
package detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MatrixDetector {
    private final BitMatrix image;
    private final WhiteRectangleDetector borderDetector;

    public MatrixDetector(BitMatrix image) throws NotFoundException {
        this.image = image;
        this.borderDetector = new WhiteRectangleDetector(image);
    }

    /**
     * Estimates the fourth corner twice, each time by stepping one module past p4 along a side
     * that meets it. Module size is the p1–p2 (or p1–p3) length divided by dimension, and the
     * direction is the unit vector p3→p4 (or p2→p4). Example: p1–p2 of 100 px with dimension 20
     * gives a 5 px step, so with p3 = (100, 50) and p4 = (200, 50), est1 = (205, 50). Returns null
     * when neither estimate lies in the image.
     */
    private ResultPoint correctTopRight(ResultPoint p1,
                                       ResultPoint p2,
                                       ResultPoint p3,
                                       ResultPoint p4,
                                       int dimension) {

        float step1 = distance(p1, p2) / (float) dimension;
        int sideLength1 = distance(p3, p4);
        float unitdx1 = (p4.getX() - p3.getX()) / sideLength1;
        float unitdy1 = (p4.getY() - p3.getY()) / sideLength1;
        float targetpx1 = p4.getX() + (unitdx1 * step1);
        float targetpy1 = p4.getY() + (unitdy1 * step1);
        ResultPoint est1 = new ResultPoint(targetpx1, targetpy1);

        float step2 = distance(p1, p3) / (float) dimension;
        int sideLength2 = distance(p2, p4);
        float unitdx2 = (p4.getX() - p2.getX()) / sideLength2;
        float unitdy2 = (p4.getY() - p2.getY()) / sideLength2;
        float targetpx2 = p4.getX() + (unitdx2 * step2);
        float targetpy2 = p4.getY() + (unitdy2 * step2);
        ResultPoint est2 = new ResultPoint(targetpx2, targetpy2);

        boolean certain1 = false;
        boolean certain2 = false;

        if (this.isInImage(est1)) {
            certain1 = true;
        }
        if (this.isInImage(est2)) {
            certain2 = true;
        }

        if (certain1 && !certain2) {
            return est1;
        } else if (certain2 && !certain1) {
            return est2;
        } else if (!certain1 && !certain2) {
            return null;
        }

        // both candidates lie in the image: prefer the one with more even transition counts
        int c1t1 = this.scanLine(p3, est1).getTransitions();
        int c1t2 = this.scanLine(p2, est1).getTransitions();
        int c2t1 = this.scanLine(p3, est2).getTransitions();
        int c2t2 = this.scanLine(p2, est2).getTransitions();
        // Example: est1 with 18 and 20 transitions differs by 2 and est2 with 17 and 21 differs by
        // 4, so est1 wins; a tie also picks est1.
        if (Math.abs(c1t1 - c1t2) <= Math.abs(c2t1 - c2t2)) {
            return est1;
        }

        return est2;
    }

    /**
     * Same as correctTopRight, but the p1–p2 side is divided by xDimension and the p1–p3 side by
     * yDimension.
     */
    private ResultPoint correctTopRightRectangular(ResultPoint p1,
                                         ResultPoint p2,
                                         ResultPoint p3,
                                         ResultPoint p4,
                                         int xDimension, int yDimension) {

        float step1 = distance(p1, p2) / (float) xDimension;
        int sideLength1 = distance(p3, p4);
        float unitdx1 = (p4.getX() - p3.getX()) / sideLength1;
        float unitdy1 = (p4.getY() - p3.getY()) / sideLength1;
        float targetpx1 = p4.getX() + (unitdx1 * step1);
        float targetpy1 = p4.getY() + (unitdy1 * step1);
        ResultPoint est1 = new ResultPoint(targetpx1, targetpy1);

        float step2 = distance(p1, p3) / (float) yDimension;
        int sideLength2 = distance(p2, p4);
        float unitdx2 = (p4.getX() - p2.getX()) / sideLength2;
        float unitdy2 = (p4.getY() - p2.getY()) / sideLength2;
        float targetpx2 = p4.getX() + (unitdx2 * step2);
        float targetpy2 = p4.getY() + (unitdy2 * step2);
        ResultPoint est2 = new ResultPoint(targetpx2, targetpy2);

        boolean certain1 = false;
        boolean certain2 = false;

        if (this.isInImage(est1)) {
            certain1 = true;
        }
        if (this.isInImage(est2)) {
            certain2 = true;
        }

        if (certain1 && !certain2) {
            return est1;
        } else if (certain2 && !certain1) {
            return est2;
        } else if (!certain1 && !certain2) {
            return null;
        }

        // both candidates lie in the image: prefer the one closer to the expected dimensions
        int c1t1 = this.scanLine(p3, est1).getTransitions();
        int c2t1 = this.scanLine(p2, est1).getTransitions();
        int c1t2 = this.scanLine(p3, est2).getTransitions();
        int c2t2 = this.scanLine(p2, est2).getTransitions();
        // Each candidate scores how far its two counts are from xDimension and yDimension. With 16
        // by 36, counts 16 and 35 score 1 while 15 and 37 score 2, so est1 is chosen; ties go to
        // est1.
        if ((Math.abs(xDimension - c1t1) + Math.abs(yDimension - c2t1)) <=
                (Math.abs(xDimension - c1t2) + Math.abs(yDimension - c2t2))) {
            return est1;
        }

        return est2;
    }

    /**
     * Rounds the Euclidean distance to the nearest int, so side lengths used as divisors above are
     * whole pixels.
     */
    private static int distance(ResultPoint a, ResultPoint b) {
        return MathUtils.round(ResultPoint.distance(a, b));
    }

    /**
     * Tallies how often each point ends one of the two chosen sides; a corner where both sides
     * meet reaches 2, the other ends 1.
     */
    private static void incrementCount(Map<ResultPoint, Integer> pointCounts, ResultPoint point) {
        Integer count = pointCounts.get(point);
        pointCounts.put(point, count == null ? 1 : 1 + count);
    }

    /**
     * X may be 0 but Y must be strictly above 0; both must be below the image's width and height.
     */
    private boolean isInImage(ResultPoint point) {
        return point.getX() >= 0f
                && point.getX() < this.image.getWidth()
                && point.getY() > 0f
                && point.getY() < this.image.getHeight();
    }

    /**
     * Grid point (0.5, 0.5) maps to the first corner argument, (dimensionX − 0.5, 0.5) to the
     * last, (dimensionX − 0.5, dimensionY − 0.5) to the third and (0.5, dimensionY − 0.5) to the
     * second, so each output bit samples a module centre.
     */
    private static BitMatrix sampleGrid(BitMatrix image,
                                  ResultPoint topLeft,
                                  ResultPoint bottomLeft,
                                  ResultPoint bottomRight,
                                  ResultPoint topRight,
                                  int dimensionX, int dimensionY) throws NotFoundException {

        return GridSampler.getInstance().sampleGrid(image, dimensionX, dimensionY, 0.5f, 0.5f, dimensionX - 0.5f, 0.5f, dimensionX - 0.5f, dimensionY - 0.5f, 0.5f, dimensionY - 0.5f, topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(), bottomRight.getX(), bottomRight.getY(), bottomLeft.getX(), bottomLeft.getY());
    }

    // Walks the line between the two points (Bresenham) and counts black/white transitions
    private TransitionResult scanLine(ResultPoint from,
                                                     ResultPoint to) {
        int fromX = (int) from.getX();
        int fromY = (int) from.getY();
        int toX = (int) to.getX();
        int toY = (int) to.getY();
        // Coordinates are truncated to ints. For a steep line x and y are swapped so the loop
        // steps one pixel along the longer axis, and every image read swaps them back.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // error starts at −dx/2 and y advances when the added dy pushes it above zero. For dx 10
        // and dy 3, y moves after the 2nd, 6th and 9th pixels.
        int error = -dx / 2;
        int ystep = fromY < toY ? 1 : -1;
        int xstep = fromX < toX ? 1 : -1;
        int transitions = 0;
        // The start pixel seeds the colour and is read again on the first pass without counting.
        // The end pixel is never read, because the loop stops once x reaches toX.
        boolean inBlack = this.image.get(steep ? fromY : fromX, steep ? fromX : fromY);

        for (int x = fromX,
             y = fromY; x != toX; x += xstep) {
            boolean isBlack = this.image.get(steep ? y : x, steep ? x : y);
            if (isBlack != inBlack) {
                ++transitions;
                inBlack = isBlack;
            }
            error += dy;
            if (error > 0) {
                if (y == toY) {
                    break;
                }

                y += ystep;
                error -= dx;
            }
        }

        return new TransitionResult(from, to, transitions);
    }

    public DetectorResult detect() throws NotFoundException {
        ResultPoint[] cornerPoints = this.borderDetector.detect();
        // The four scans below pair the corners as A–B, A–C, B–D and C–D, so A with D and B with C
        // are treated as opposite corners.
        ResultPoint pointA = cornerPoints[0];
        ResultPoint pointB = cornerPoints[1];
        ResultPoint pointC = cornerPoints[2];
        ResultPoint pointD = cornerPoints[3];

        List<TransitionResult> transitions = new ArrayList<>(4);
        transitions.add(this.scanLine(pointA, pointB));
        transitions.add(this.scanLine(pointA, pointC));
        transitions.add(this.scanLine(pointB, pointD));
        transitions.add(this.scanLine(pointC, pointD));
        // Ascending by count; Collections.sort is stable, so equal counts keep the A–B, A–C, B–D,
        // C–D order.
        Collections.sort(transitions, new TransitionsComparator());

        TransitionResult lSideOne = transitions.get(0);
        TransitionResult lSideTwo = transitions.get(1);

        Map<ResultPoint, Integer> pointCount = new HashMap<>();
        incrementCount(pointCount, lSideOne.getFrom());
        incrementCount(pointCount, lSideOne.getTo());
        incrementCount(pointCount, lSideTwo.getFrom());
        incrementCount(pointCount, lSideTwo.getTo());

        ResultPoint maybeTopLeftSingle = null,
                bottomLeft = null,
                maybeBottomRightX = null;

        // the corner shared by both sides with the fewest transitions
        for (Map.Entry<ResultPoint, Integer> entry : pointCount.entrySet()) {
            ResultPoint item = entry.getKey();
            // Two of these sides either share one corner or none, e.g. A–B with C–D. With none, no
            // count is 2, bottomLeft stays null and detection fails below. Which single corner
            // lands in which variable follows HashMap order, and orderBestPatterns reorders all
            // three next.
            if (entry.getValue() == 2) {
                bottomLeft = item;
            } else {
                if (maybeTopLeftSingle == null) {
                    maybeTopLeftSingle = item;
                } else {
                    maybeBottomRightX = item;
                }
            }
        }

        if (maybeTopLeftSingle == null || bottomLeft == null || maybeBottomRightX == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint[] corners = {maybeTopLeftSingle, bottomLeft, maybeBottomRightX};
        // The names are reassigned from the array afterwards, so their meaning follows the order
        // ResultPoint.orderBestPatterns leaves it in.
        ResultPoint.orderBestPatterns(corners);
        ResultPoint topLeft = corners[0];
        bottomLeft = corners[1];
        maybeBottomRightX = corners[2];
        ResultPoint topRight;

        // The corner on neither chosen side is missing from the map and becomes topRight.
        if (!pointCount.containsKey(pointA)) {
            topRight = pointA;
        } else if (!pointCount.containsKey(pointB)) {
            topRight = pointB;
        } else if (!pointCount.containsKey(pointC)) {
            topRight = pointC;
        } else {
            topRight = pointD;
        }

        // Raw counts toward topRight are rounded up to even and padded by 2 to give first grid
        // sizes: 17 becomes 18 then 20, and 16 becomes 18.
        int dimensionLong = scanLine(maybeBottomRightX, topRight).getTransitions();
        int dimensionShort = scanLine(topLeft, topRight).getTransitions();

        if ((dimensionLong & 0x01) == 1) {
            dimensionLong += 1;
        }
        dimensionLong += 2;
        if ((dimensionShort & 0x01) == 1) {
            dimensionShort += 1;
        }
        dimensionShort += 2;

        BitMatrix bits = null;
        ResultPoint correctedTopRight;

        // The sides count as roughly square when each is under 7/4 of the other. Sizes 20 and 34
        // qualify (80 < 238 and 136 < 140); 20 and 36 do not, since 144 is not below 140.
        if (dimensionLong * 4 < dimensionShort * 7 && dimensionShort * 4 < dimensionLong * 7) {
            // roughly square symbol
            correctedTopRight = this.correctTopRight(bottomLeft, topLeft, maybeBottomRightX, topRight,
                    Math.min(dimensionShort, dimensionLong));

            if (correctedTopRight != null) {
                topRight = correctedTopRight;
            }

            // Recounted against the corrected corner: the larger count plus one, rounded up to
            // even, so 17 gives 18 and 18 gives 20.
            int dimension = Math.max(scanLine(maybeBottomRightX, topRight).getTransitions(),
                    scanLine(topLeft, topRight).getTransitions()) + 1;

            if ((dimension & 0x01) == 1) {
                dimension += 1;
            }

            dimensionLong = dimensionShort = dimension;

            // maybeBottomRightX goes to grid point (0.5, 0.5), topRight along the first axis,
            // topLeft to the far corner and bottomLeft along the second axis.
            bits = sampleGrid(this.image, maybeBottomRightX, bottomLeft, topLeft, topRight, dimensionLong, dimensionShort);
        } else {
            // rectangular symbol
            correctedTopRight = this.correctTopRightRectangular(bottomLeft, topLeft, maybeBottomRightX, topRight,
                    dimensionLong, dimensionShort);

            // A null estimate keeps the detected corner. The call above divides bottomLeft–topLeft
            // by dimensionLong for the step along maybeBottomRightX→topRight, and
            // bottomLeft–maybeBottomRightX by dimensionShort for the step along topLeft→topRight.
            if (correctedTopRight != null) {
                topRight = correctedTopRight;
            }

            int longTransitions = scanLine(maybeBottomRightX, topRight).getTransitions();
            int shortTransitions = scanLine(topLeft, topRight).getTransitions();

            // Unlike the square branch, no padding is added: each recount is only rounded up to
            // even, so 35 and 16 give a 36 by 16 grid.
            if ((longTransitions & 0x01) == 1) {
                longTransitions += 1;
            }
            dimensionLong = longTransitions;

            if ((shortTransitions & 0x01) == 1) {
                shortTransitions += 1;
            }
            dimensionShort = shortTransitions;

            bits = sampleGrid(this.image, maybeBottomRightX, bottomLeft, topLeft, topRight, dimensionLong, dimensionShort);
        }

        return new DetectorResult(bits,
                new ResultPoint[]{maybeBottomRightX, bottomLeft, topLeft, topRight});
    }

    /**
     * Immutable record of one scanLine: its two ends and the colour changes counted between them.
     * detect uses the ends to find shared corners.
     */
    private static final class TransitionResult {
        private final ResultPoint from;
        private final ResultPoint to;
        private final int transitions;

        private TransitionResult(
                                 ResultPoint from,
                                 ResultPoint to,
                                 int transitions) {
            this.from = from;
            this.to = to;
            this.transitions = transitions;
        }

        ResultPoint getFrom() {
            return this.from;
        }

        ResultPoint getTo() {
            return this.to;
        }

        int getTransitions() {
            return this.transitions;
        }

        @Override
        public String toString() {
            return this.from + "/" + this.to + '/' + this.transitions;
        }
    }

    /**
     * Orders by ascending transitions. The subtraction cannot overflow because counts are
     * non-negative and bounded by the line length.
     */
    private static final class TransitionsComparator implements Serializable, Comparator<TransitionResult> {
        @Override
        public int compare(TransitionResult a, TransitionResult b) {
            return a.getTransitions() - b.getTransitions();
        }
    }
}
