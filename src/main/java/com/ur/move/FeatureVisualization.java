/*
 * Draws a coordinate frame of three arrows, 0.2 units long, in red for x, green for y and blue for
 * z, and moves it to a feature's pose. getElementNode builds the arrows into a detachable
 * BranchGroup and returns an empty TransformGroup. setPosition copies the feature's transform onto
 * that group and attaches the arrows only while the feature is defined, detaching them when it is
 * not. setPosition does nothing until getElementNode has run.
 */
package com.ur.move;

import com.ur.polyscope.visualizer.element.VisualizerElement;
import com.ur.polyscope.visualizer.element.VisualizerElementType;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;

import java.awt.Color;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class FeatureVisualization implements VisualizerElement {
	
	private TransformGroup transformGroup;
	private BranchGroup branchGroup;
	
	@Override
	public VisualizerElementType getElementType() {
		return null;
	}
	
	/**
	 * Builds an arrow as five segments in a 10-vertex LineArray: the shaft from point1 to point2,
	 * plus four head strokes from point2 back to a point 80% along the shaft. Those strokes are
	 * offset 0.015 units along +normal1, -normal1, +normal2 and -normal2. Both normals are
	 * normalized first, so only their direction counts and neither may be zero. For the x axis,
	 * from the origin to (0.2,0,0) with normals y and z, the strokes end at (0.16,±0.015,0) and
	 * (0.16,0,±0.015).
	 */
	private LineArray getArrowFromPointToPoint(Vector3d point1, Vector3d point2, Vector3d normal1, Vector3d normal2) {
		Vector3d normal1ScalingVector=new Vector3d(normal1);
		normal1ScalingVector.normalize();
		normal1ScalingVector.scale(0.015);

		Vector3d normal2ScalingVector=new Vector3d(normal2);
		normal2ScalingVector.normalize();
		normal2ScalingVector.scale(0.015);
		
		// point1 + 0.8*(point2 - point1) gives the base of the arrow head.
		Vector3d pointCloseToPoint2=new Vector3d();
		pointCloseToPoint2.sub(point2, point1);
		pointCloseToPoint2.scale(0.8d);
		pointCloseToPoint2.add(point1);
		
		Point3d[] coordinates=new Point3d[10];
		//Line between end points
		coordinates[0]=new Point3d(point1);
		coordinates[1]=new Point3d(point2);
		
		//Line to +normal1
		Vector3d tempPoint1=new Vector3d();
		tempPoint1.add(pointCloseToPoint2, normal1ScalingVector);
		coordinates[2]=new Point3d(point2);
		coordinates[3]=new Point3d(tempPoint1);
		
		//Line to -normal1
		Vector3d tempPoint2=new Vector3d();
		tempPoint2.scale(-1, normal1ScalingVector );
		tempPoint2.add(pointCloseToPoint2);
		coordinates[4]=new Point3d(point2);
		coordinates[5]=new Point3d(tempPoint2);
		
		//line to +normal2
		Vector3d tempPoint3=new Vector3d();
		tempPoint3.add(pointCloseToPoint2, normal2ScalingVector);
		coordinates[6]=new Point3d(point2);
		coordinates[7]=new Point3d(tempPoint3);
		
		//line to -normal2
		Vector3d tempPoint4=new Vector3d();
		tempPoint4.scale(-1, normal2ScalingVector);
		tempPoint4.add(pointCloseToPoint2);
		coordinates[8]=new Point3d(point2);
		coordinates[9]=new Point3d(tempPoint4);

		LineArray arrow = new LineArray(10, GeometryArray.COORDINATES);
		arrow.setCoordinates(0, coordinates);		
		return arrow;
	}
	
	/**
	 * Produces solid-colored, 3-pixel lines without antialiasing; setTransparency runs last, so it
	 * can change the finished appearance.
	 */
	private Appearance createAxisAppearance(Color color) {
		Appearance appearance = new Appearance();
		ColoringAttributes coloringAttributes = new ColoringAttributes(new Color3f(color), ColoringAttributes.FASTEST);
		appearance.setColoringAttributes(coloringAttributes);
		LineAttributes lineAttributes = new LineAttributes();
		lineAttributes.setLineWidth(3);
		lineAttributes.setLineAntialiasingEnable(false);
		appearance.setLineAttributes(lineAttributes);
		setTransparency(appearance);
		return appearance;
	}

	/**
	 * Does nothing here; a subclass can override it to adjust every axis appearance.
	 */
	protected void setTransparency(Appearance appearance) {
	}

	@Override
	public Node getElementNode() {
		Vector3d origo = new Vector3d();
		Vector3d xAxis = new Vector3d(1.0d, 0.0d, 0.0d);
		xAxis.scale(.2d);
		
		Vector3d yAxis = new Vector3d(0.0d, 1.0d, 0.0d);
		yAxis.scale(.2d);
		
		Vector3d zAxis = new Vector3d(0.0d, 0.0d, 1.0d);
		zAxis.scale(.2d);

		
		Vector3d pointForEndOfXAxis = new Vector3d();
		pointForEndOfXAxis.add(origo, xAxis);

		Vector3d pointForEndOfYAxis = new Vector3d();
		pointForEndOfYAxis.add(origo, yAxis);

		Vector3d pointForEndOfZAxis = new Vector3d();
		pointForEndOfZAxis.add(origo, zAxis);
		
		branchGroup = new BranchGroup();
		// ALLOW_DETACH lets setPosition remove the arrows from the live scene graph when the
		// feature becomes undefined.
		branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
		
		LineArray xLine = getArrowFromPointToPoint(origo, pointForEndOfXAxis, yAxis, zAxis );
		Appearance xAppearance = createAxisAppearance(Color.RED);

		Shape3D xShape = new Shape3D(xLine, xAppearance);
		branchGroup.addChild(xShape);

		LineArray yLine = getArrowFromPointToPoint(origo, pointForEndOfYAxis, xAxis, zAxis);
		Appearance yAppearance = createAxisAppearance(Color.GREEN);
		Shape3D yShape = new Shape3D(yLine, yAppearance);
		branchGroup.addChild(yShape);

		LineArray zLine = getArrowFromPointToPoint(origo, pointForEndOfZAxis, xAxis, yAxis);
		Appearance zAppearance = createAxisAppearance(Color.BLUE);
		Shape3D zShape = new Shape3D(zLine, zAppearance);
		branchGroup.addChild(zShape);
		
		// The returned group stays empty until setPosition attaches branchGroup. Its capabilities
		// let setPosition rewrite the transform and add or remove that child after the group is
		// live.
		transformGroup = new TransformGroup();
		transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		transformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		transformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		return transformGroup;
	}

	public void update() {
	}

	public void setPosition(ViewableGeomFeature viewableGeomFeature) {
		if (viewableGeomFeature != null && transformGroup != null) {
			transformGroup.setTransform(viewableGeomFeature.getTransform());
			// getParent tells whether the arrows are attached, so repeated calls with the same
			// defined state neither add nor detach twice.
			if (viewableGeomFeature.isDefined() &&  branchGroup.getParent() == null) {
				transformGroup.addChild(branchGroup);
			} else if (!viewableGeomFeature.isDefined() &&  branchGroup.getParent() != null) {
				branchGroup.detach();
			}
		}
	}
	
}
