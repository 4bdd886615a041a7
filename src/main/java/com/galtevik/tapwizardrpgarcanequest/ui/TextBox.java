/*
 * Builds a nine-piece box from named atlas regions. The no-argument constructor uses the shadowed
 * textures and the int constructor uses the plain ones. layout places the pieces around a centre
 * y, with the box centred horizontally at 0, using the cornerWidth, innerWidth and innerLeftX
 * worked out earlier. layoutWithOffset works out those values again at scale 6 for any centre x,
 * width and height. It also widens the top and bottom edges' texture range so that they tile.
 * resetColor draws the nine pieces, and isTouched tests the stored bounds.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

/**
 * Nine-piece box. height holds the box's vertical extent, and boxWidth the horizontal one.
 */
public class TextBox {
    /**
     * The horizontal centre of the box. Only layoutWithOffset changes it, and the fill and
     * isTouched use it.
     */
    public float offsetX = 0;
    /**
     * The constructors use 7. layoutWithOffset sets it to 6.
     */
    public float scale = 7;
    public float cornerWidth;
    /**
     * Worked out at field initialisation with scale 7: 154 * 7 = 1078.
     */
    public float boxWidth = 154*scale;
    /**
     * The width between the two corner columns: boxWidth - 2 * cornerWidth.
     */
    public float innerWidth;
    /**
     * The x centre of the left column. After layoutWithOffset it already includes offsetX.
     */
    public float innerLeftX;
    public float centerY, height;
    public TouchSprite topRight;
    public TouchSprite topLeft;
    public TouchSprite bottomRight;
    public TouchSprite bottomLeft;
    public TouchSprite left;
    public TouchSprite right;
    public TouchSprite topMiddle;
    public TouchSprite bottomMiddle;
    public TouchSprite middle;
    /**
     * -1 marks that the original right texture coordinate has not been captured yet. Capturing it
     * once keeps repeated layoutWithOffset calls from adding onto an already widened range.
     */
    private float topMiddleBaseU2 = -1;
    private float bottomMiddleBaseU2 = -1;

    public TextBox() {
        topRight = TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_wShadow_Top_Right"));
        topLeft= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_wShadow_Top_Left"));
        bottomRight= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_wShadow_Bottom_Right"));
        bottomLeft= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_wShadow_Bottom_Left"));
        bottomLeft= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_wShadow_Bottom_Left"));
        left = TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_wShadow_Left"));
        right= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_wShadow_Right"));
        topMiddle= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_wShadow_Top"));
        bottomMiddle= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_wShadow_Bottom"));
        middle= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_Middle"));

        topRight.setScale(scale);
        topLeft.setScale(scale);
        bottomLeft.setScale(scale);
        bottomRight.setScale(scale);
        // The corner width is the region's width times scale. For a region 10 wide this is 70,
        // which gives the edges 1078 - 140 = 938.
        cornerWidth = topLeft.getRegionWidth()*scale;
        float mainWidth =  boxWidth-cornerWidth*2;
        // Stretches the top and bottom edges horizontally to the space between the corners, while
        // their height scales by 7 like the corners.
        topMiddle.setScale(mainWidth / topMiddle.getRegionWidth(), scale);
        bottomMiddle.setScale(mainWidth / bottomMiddle.getRegionWidth(), scale);
        innerWidth =  boxWidth-cornerWidth*2;
        // The left column's centre, half a corner in from the left edge. The example above gives
        // -539 + 35 = -504.
        innerLeftX = -boxWidth/2 + cornerWidth/2;
        topRight.setOriginCenter();
        topLeft.setOriginCenter();
        bottomLeft.setOriginCenter();
        bottomRight.setOriginCenter();
        left.setOriginCenter();
        right.setOriginCenter();
        bottomMiddle.setOriginCenter();
    }
    /**
     * The argument is not read. This constructor leaves cornerWidth, innerWidth and innerLeftX at
     * 0, so layoutWithOffset has to run before layout gives a sized box.
     */
    public TextBox(int j) {
        topRight = TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_Top_Right"));
        topLeft= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_Top_Left"));
        bottomRight= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_Bottom_Right"));
        bottomLeft= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_Bottom_Left"));
        bottomLeft= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_Bottom_Left"));
        left = TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_Left"));
        right= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_Right"));
        topMiddle= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_Top_Middle_New"));
        bottomMiddle= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_Bottom_Middle_New"));
        middle= TouchSprite.createFromRegion(Game.atlas.findRegion("Text_Box_Middle"));

        topRight.setScale(scale);
        topLeft.setScale(scale);
        bottomLeft.setScale(scale);
        bottomRight.setScale(scale);
        topRight.setOriginCenter();
        topLeft.setOriginCenter();
        bottomLeft.setOriginCenter();
        bottomRight.setOriginCenter();
        left.setOriginCenter();
        right.setOriginCenter();
        bottomMiddle.setOriginCenter();
    }
    /**
     * Draws all nine pieces into Game.renderBatch, with the fill last.
     */
    public void resetColor(){
        topRight.draw(Game.renderBatch);
        topLeft.draw(Game.renderBatch);
        bottomRight.draw(Game.renderBatch);
        bottomLeft.draw(Game.renderBatch);
        left.draw(Game.renderBatch);
        right.draw(Game.renderBatch);
        topMiddle.draw(Game.renderBatch);
        bottomMiddle.draw(Game.renderBatch);
        middle.draw(Game.renderBatch);
    }
    /**
     * y is the centre and h the vertical size. Horizontally the box is centred at 0, and the right
     * column mirrors innerLeftX by negation.
     */
    public void layout(float y, float h) {
        centerY = y;
        height = h;
        // The top row's centre, half a corner below the top edge. Example: y=0, h=400 with
        // cornerWidth 70 gives 165, and the bottom row is at -165.
        float tempY = centerY+height/2-cornerWidth/2;
        topLeft.setCenter(innerLeftX, tempY);
        topRight.setCenter(-innerLeftX, tempY);
        topMiddle.setCenter(0, tempY);
        tempY = centerY-height/2+cornerWidth/2;
        bottomLeft.setCenter(innerLeftX, tempY);
        bottomRight.setCenter(-innerLeftX, tempY);
        bottomMiddle.setCenter(0, tempY);
        float tempH = height-cornerWidth*2;
        // The side columns fill the height between the corner rows, 400 - 140 = 260 in the
        // example. Their origins are centred again after resizing, so that setCenter places them
        // by their new middle.
        left.setSize(cornerWidth, tempH);
        right.setSize(cornerWidth, tempH);
        left.setOriginCenter();
        right.setOriginCenter();
        left.setCenter(innerLeftX, centerY);
        right.setCenter(-innerLeftX, centerY);
        middle.setSize(innerWidth, height - cornerWidth * 2);
        middle.setOriginCenter();
        // The fill is centred at offsetX, while the other pieces here use 0. These agree while
        // offsetX keeps its default of 0.
        middle.setCenter(offsetX, centerY);
    }

    /**
     * Example: x=100, y=0, w=600, h=300, with a corner region 10 wide at scale 6. This gives
     * cornerWidth 60 and mainWidth 480. innerLeftX is -300 + 30 = -270 before the shift and -170
     * after it, and rightX is 100 + 270 = 370.
     */
    public void layoutWithOffset(float x, float y, float w, float h) {
        offsetX = x;
        boxWidth = w;
        centerY = y;
        height = h;
        scale = 6;
        topLeft.setScale(scale);
        topLeft.setOriginCenter();
        bottomLeft.setScale(scale);
        bottomLeft.setOriginCenter();
        topRight.setScale(scale);
        topRight.setOriginCenter();

        bottomRight.setScale(scale);
        bottomRight.setOriginCenter();

        cornerWidth = topLeft.getRegionWidth()*scale;
        // The pixel count used to turn the edge width into a texture-coordinate step.
        int texSize = 2048;
        float mainWidth =  boxWidth-cornerWidth*2;

        topMiddle.setSize(mainWidth,cornerWidth);
        bottomMiddle.setSize(mainWidth,cornerWidth);
        // widen the sampled texture range so the edge pieces tile rather than stretch
        if (topMiddleBaseU2 < 0) {
            topMiddleBaseU2 = topMiddle.getU2();
            bottomMiddleBaseU2 = bottomMiddle.getU2();
        }
        // Moves the right texture coordinate from the stored base by mainWidth / 2048 / scale. In
        // the example that is 480 / 2048 / 6, about 0.039. This samples more of the texture
        // instead of stretching it.
        topMiddle.setU2(topMiddleBaseU2+mainWidth/texSize/scale);
        bottomMiddle.setU2(bottomMiddleBaseU2+mainWidth/texSize/scale);
        topMiddle.setOriginCenter();
        bottomMiddle.setOriginCenter();
        innerWidth =  boxWidth-cornerWidth*2;
        innerLeftX = -boxWidth/2 + cornerWidth/2;


        // rightX has to be worked out before innerLeftX is shifted. If the order were reversed,
        // offsetX would be counted twice and rightX would land at -70 instead of 370 in the
        // example.
        float rightX = offsetX-innerLeftX;
        innerLeftX = innerLeftX+offsetX;
        // The corner rows are placed as in layout, but the edges and the fill are centred at
        // offsetX.
        float tempY = centerY+ height/2-cornerWidth/2;
        topLeft.setCenter(innerLeftX, tempY);
        topRight.setCenter(rightX, tempY);
        topMiddle.setCenter(offsetX, tempY);
        tempY = centerY- height/2+cornerWidth/2;
        bottomLeft.setCenter(innerLeftX, tempY);
        bottomRight.setCenter(rightX, tempY);
        bottomMiddle.setCenter(offsetX, tempY);
        float tempH = height-cornerWidth*2;
        left.setSize(cornerWidth, tempH);
        right.setSize(cornerWidth, tempH);
        left.setOriginCenter();
        right.setOriginCenter();
        left.setCenter(innerLeftX, centerY);
        right.setCenter(rightX, centerY);
        middle.setSize(innerWidth, height - cornerWidth * 2);
        middle.setOriginCenter();
        middle.setCenter(offsetX, centerY);

    }

    /**
     * Tests GameState.cameraX and cameraY against offsetX ± boxWidth/2 and centerY ± height/2. The
     * comparisons are strict, so points on the border do not count.
     */
    public boolean isTouched() {
        float x = GameState.cameraX;
        float y = GameState.cameraY;
        if(x > offsetX- boxWidth/2 && x < offsetX + boxWidth /2 ){
            if(y > centerY - height /2 && y < centerY + height /2){
                return true;
            }
        }
        return false;
    }
    /**
     * Only clears references; resetColor and layout must not be called afterwards.
     */
    public void dispose() {
        bottomLeft = null;
        right = null;
        topLeft = null;
        topRight = null;
        right = null;
        left = null;
        bottomMiddle = null;
        topMiddle = null;
    }

}
