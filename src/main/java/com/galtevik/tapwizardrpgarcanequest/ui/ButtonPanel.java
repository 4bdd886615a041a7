/*
 * Builds a rectangular panel from nine pooled sprites: four corners, four edge strips and a centre
 * fill. The constructor picks textures from a style number, sizes the corners to edgeSize, and
 * then places every piece around a centre point with layout or layoutWide. Styles 1 to 5 reuse one
 * corner texture and one edge texture, turned into place by setRotations. Style 6 has a separate
 * texture for each piece. Once per frame, update reads the shared GameState touch flags into
 * pressed and released, and swaps each edge and corner region between normal and pressed textures
 * when pressed changes.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class ButtonPanel {
    public TouchSprite topRight;
    public TouchSprite topLeft;
    public TouchSprite bottomRight;
    public TouchSprite bottomLeft;

    public TouchSprite midLeft;
    public TouchSprite midRight;
    public TouchSprite top;
    public TouchSprite bottom;
    public TouchSprite mid;

    /**
     * The default is 6, and every style case assigns 6 again. The value only matters through
     * edgeSize.
     */
    public float cornerSize = 6;
    /**
     * Set when the field is initialised: 6 * 5 = 30. This is the thickness of each edge strip, the
     * width the corners are fitted to, and the inset of the outer rows and columns in both layout
     * methods.
     */
    public float edgeSize = cornerSize*5;
    public float centerX, centerY, width, height;
    /**
     * Set when a touch goes down inside the panel. It stays true only while that touch keeps
     * dragging inside the bounds.
     */
    public boolean pressed;
    /**
     * True only for the one update call in which a press ends together with GameState.touchUp. It
     * goes back to false on the next call.
     */
    public boolean released;

    /**
     * The case is chosen by the enum's ordinal, so the order of the PanelStyle constants decides
     * the textures: greyCorner is 1 and so on up to button, which is 6.
     */
    public ButtonPanel(float x, float y, float w, float h, PanelStyle style){
        this(x,y,w,h, style.ordinal());
    }
    public ButtonPanel(float x, float y, float w, float h, int param){
        // Cases 1 to 5 load an "a" texture for all four corners, a "b" texture for all four edges
        // and a "c" texture for the fill, then rotate them. Case 6 loads a separate texture for
        // each piece and returns early with its own layout.
        switch(param){
            case 1: {
                cornerSize = 6;
                edgeSize = cornerSize*5;
                topRight = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_1a);
                topLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_1a);
                bottomRight = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_1a);
                bottomLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_1a);
                midLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_1b);
                midRight = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_1b);
                top = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_1b);
                bottom = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_1b);
                mid = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_1c);

                setRotations();
            }
            break;
            case 2: {
                cornerSize = 6;
                edgeSize = cornerSize*5;
                topRight = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_2a);
                topLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_2a);
                bottomRight = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_2a);
                bottomLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_2a);
                midLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_2b);
                midRight = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_2b);
                top = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_2b);
                bottom = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_2b);
                mid = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_2c);
                setRotations();
            }
            break;
            case 3: {
                cornerSize = 6;
                edgeSize = cornerSize*5;
                topRight = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_3a);
                topLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_3a);
                bottomRight = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_3a);
                bottomLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_3a);
                midLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_3b);
                midRight = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_3b);
                top = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_3b);
                bottom = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_3b);
                mid = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_3c);

                setRotations();
            }
            break;
            case 4: {
                cornerSize = 6;
                edgeSize = cornerSize*5;
                topRight = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_4a);
                topLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_4a);
                bottomRight = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_4a);
                bottomLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_4a);
                midLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_4b);
                midRight = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_4b);
                top = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_4b);
                bottom = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_4b);
                mid = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_4c);

                setRotations();
            }
            break;
            case 5: {
                cornerSize = 6;
                edgeSize = cornerSize*5;
                topRight = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_5a);
                topLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_5a);
                bottomRight = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_5a);
                bottomLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_5a);
                midLeft = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_5b);
                midRight = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_5b);
                top = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_5b);
                bottom = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_5b);
                mid = TouchSprite.obtainFromRegion(GameTextures.UI_Nines_5c);

                setRotations();
            }
            break;
            case 6: {
                cornerSize = 6;
                edgeSize = cornerSize*5;
                topRight = TouchSprite.obtainFromRegion(GameTextures.Button_1_Top_Right);
                topLeft = TouchSprite.obtainFromRegion(GameTextures.Button_1_Top_Left);
                bottomRight = TouchSprite.obtainFromRegion(GameTextures.Button_1_Bottom_Right);
                bottomLeft = TouchSprite.obtainFromRegion(GameTextures.Button_1_Bottom_Left);
                midLeft = TouchSprite.obtainFromRegion(GameTextures.Button_1_Mid_Left);
                midRight = TouchSprite.obtainFromRegion(GameTextures.Button_1_Mid_Right);
                top = TouchSprite.obtainFromRegion(GameTextures.Button_1_Top);
                bottom = TouchSprite.obtainFromRegion(GameTextures.Button_1_Bottom);
                mid = TouchSprite.obtainFromRegion(GameTextures.Button_1_Mid);




                // Fits each corner to edgeSize (30) wide, so that the corners line up with the
                // edge strips that the layout gives edgeSize thickness.
                topRight.fitWidth(edgeSize);
                topLeft.fitWidth(edgeSize);
                bottomRight.fitWidth(edgeSize);
                bottomLeft.fitWidth(edgeSize);
                // These pieces are not rotated, so layoutWide passes the top and bottom strips
                // their width first. The rotated layout would swap those sizes.
                layoutWide(x, y, w, h);
                doNothing();
                // Returning here skips the shared fitWidth and layout calls below. Those would
                // place the unrotated top and bottom strips with swapped sizes.
                return;
            }
            default: break;
        }
        // Reached only by cases 1 to 5, whose pieces were rotated by setRotations before being
        // sized here.
        topRight.fitWidth(edgeSize);
        topLeft.fitWidth(edgeSize);
        bottomRight.fitWidth(edgeSize);
        bottomLeft.fitWidth(edgeSize);
        layout(x, y, w, h);
    }

    private void doNothing() {

    }

    // the nine-slice styles reuse one corner and one edge texture, rotated into place
    private void setRotations() {
        // topLeft, midLeft and mid stay at 0 as the reference direction. The other corners and
        // edges turn by a quarter or half turn from it. Assigning all nine pieces here, including
        // the zeros, sets the rotation of every piece explicitly.
        topRight.setRotation(-90);
        bottomLeft.setRotation(90);
        bottomRight.setRotation(180);
        top.setRotation(-90);
        bottom.setRotation(90);
        midRight.setRotation(180);
        mid.setRotation(0);
        topLeft.setRotation(0);
        midLeft.setRotation(0);
    }
    /**
     * Draws all nine pieces into the shared Game.renderBatch: corners first, then edges, with the
     * fill last.
     */
    public void draw(){
        topRight.draw(Game.renderBatch);
        topLeft.draw(Game.renderBatch);
        bottomRight.draw(Game.renderBatch);
        bottomLeft.draw(Game.renderBatch);
        midLeft.draw(Game.renderBatch);
        midRight.draw(Game.renderBatch);
        top.draw(Game.renderBatch);
        bottom.draw(Game.renderBatch);
        mid.draw(Game.renderBatch);
    }

    /**
     * The bounds are given as a centre and full size. Example: x=0, y=0, w=200, h=100 with
     * edgeSize 30 gives outerTop 35, outerBottom -35, outerLeft -85 and outerRight 85. The side
     * strips come out 30 by 40, the fill 140 by 40, and the top and bottom strips 30 by 140 before
     * their quarter turn.
     */
    public void layout(float x, float y, float w, float h){
        centerX = x;
        centerY = y;
        width = w;
        height = h;
        // These are the centre lines of the outer rows and columns, half an edge in from the
        // panel's border, so each piece's outer side lies on the border.
        float outerTop = centerY + height/2 - edgeSize/2;
        float outerBottom = centerY - height/2 + edgeSize/2;
        float outerLeft = centerX - width/2 + edgeSize/2;
        float outerRight = centerX + width/2 - edgeSize/2;

        topRight.setCenter(outerRight, outerTop);
        topLeft.setCenter(outerLeft, outerTop);
        bottomRight.setCenter(outerRight, outerBottom);
        bottomLeft.setCenter(outerLeft, outerBottom);

        // The side strips span the gap between the corners, which is height - 2*edgeSize. A height
        // under 60 leads to a negative length here and for the fill.
        midRight.setCenteredBounds(outerRight, centerY, edgeSize,
                height - edgeSize*2);
        midLeft.setCenteredBounds(outerLeft, centerY, edgeSize,
                height - edgeSize*2);

        mid.setCenteredBounds(centerX, centerY, width - edgeSize*2,
                height - edgeSize*2);
        // top and bottom are rotated a quarter turn, so their size is given as width/height swapped
        top.setCenteredBounds(centerX, outerTop, edgeSize, width - edgeSize*2);
        bottom.setCenteredBounds(centerX, outerBottom, edgeSize, width - edgeSize*2);
    }

    /**
     * Returns every piece to Pools.sprites, so the panel must not be drawn afterwards.
     */
    public void release(){
        topRight.release();
        topLeft.release();
        bottomRight.release();
        bottomLeft.release();
        midRight.release();
        midLeft.release();
        bottom.release();
        top.release();
        mid.release();
    }
    /**
     * Places the pieces at the same positions as layout. It is for the unrotated button textures,
     * so the top and bottom strips are given their width first.
     */
    public void layoutWide(float x, float y, float w, float h){
        centerX = x;
        centerY = y;
        width = w;
        height = h;
        float outerTop = centerY + height/2 - edgeSize/2;
        float outerBottom = centerY - height/2 + edgeSize/2;
        float outerLeft = centerX - width/2 + edgeSize/2;
        float outerRight = centerX + width/2 - edgeSize/2;

        topRight.setCenter(outerRight, outerTop);
        topLeft.setCenter(outerLeft, outerTop);
        bottomRight.setCenter(outerRight, outerBottom);
        bottomLeft.setCenter(outerLeft, outerBottom);

        midRight.setCenteredBounds(outerRight, centerY, edgeSize,
                height - edgeSize*2);
        midLeft.setCenteredBounds(outerLeft, centerY, edgeSize,
                height - edgeSize*2);

        mid.setCenteredBounds(centerX, centerY, width - edgeSize*2,
                height - edgeSize*2);
        // The strips are not rotated, so they take width - 2*edgeSize as their width and edgeSize
        // as their height, the reverse of layout.
        top.setCenteredBounds(centerX, outerTop, width - edgeSize*2, edgeSize);
        bottom.setCenteredBounds(centerX, outerBottom, width - edgeSize*2, edgeSize);

    }
    /**
     * Tests GameState.cameraX and cameraY against the last bounds stored by layout or layoutWide.
     * The comparisons are strict, so a point exactly on the border is outside. With centre 0 and
     * width 200, x must lie strictly between -100 and 100.
     */
    public boolean isTouched(){
        float x = GameState.cameraX;
        float y = GameState.cameraY;
        if(x > centerX - width/2 && x < centerX +width/2 ){
            if(y > centerY - height/2 && y < centerY + height/2){
                return true;
            }
        }
        return false;
    }

    /**
     * Meant to run once per frame. A press starts only on a touchDown inside the panel, continues
     * while touchDrag holds inside, and ends as soon as the touch stops dragging or leaves the
     * bounds.
     */
    public void update(){
        boolean wasPressed = pressed;
        if(!pressed){
            if(GameState.touchDown && isTouched()){
                pressed = true;
            }
        } else {
            if(!GameState.touchDrag ||  !isTouched()){
                pressed = false;
            }
        }
        // Example: frame 1 has touchDown inside, so pressed becomes true. Frame 2 drags inside, so
        // it stays true. On frame 3 touchUp arrives with no drag, so pressed becomes false and,
        // since it was pressed, released is true. If the finger had slid outside first, pressed
        // would drop on that frame without touchUp, and released would stay false.
        if(wasPressed && !pressed && GameState.touchUp){
            released = true;
            pressed = false;
        } else {
            released = false;
        }
        // Regions are replaced only when pressed changes. Both branches use the Button_1 textures,
        // whichever style built the panel, and the mid piece keeps its region.
        if(wasPressed != pressed){
            if(!pressed){
                topRight.setRegionOnly(GameTextures.Button_1_Top_Right);
                topLeft.setRegionOnly(GameTextures.Button_1_Top_Left);
                bottomRight.setRegionOnly(GameTextures.Button_1_Bottom_Right);
                bottomLeft.setRegionOnly(GameTextures.Button_1_Bottom_Left);
                midLeft.setRegionOnly(GameTextures.Button_1_Mid_Left);
                midRight.setRegionOnly(GameTextures.Button_1_Mid_Right);
                top.setRegionOnly(GameTextures.Button_1_Top);
                bottom.setRegionOnly(GameTextures.Button_1_Bottom);
            } else {
                topRight.setRegionOnly(GameTextures.Button_1_Pressed_Top_Right);
                topLeft.setRegionOnly(GameTextures.Button_1_Pressed_Top_Left);
                bottomRight.setRegionOnly(GameTextures.Button_1_Pressed_Bottom_Right);
                bottomLeft.setRegionOnly(GameTextures.Button_1_Pressed_Bottom_Left);
                midLeft.setRegionOnly(GameTextures.Button_1_Pressed_Mid_Left);
                midRight.setRegionOnly(GameTextures.Button_1_Pressed_Mid_Right);
                top.setRegionOnly(GameTextures.Button_1_Pressed_Top);
                bottom.setRegionOnly(GameTextures.Button_1_Pressed_Bottom);
            }
        }
    }

    /**
     * The declaration order sets each ordinal, and the constructor maps ordinals to cases: blank
     * is 0 and button is 6.
     */
    public enum PanelStyle {
        blank, greyCorner, opaqueRound, opaqueSquare,
        translucentSquare, translucentRound, button
    }
}
