/*
 * Enumerates the kinds set on a Stroke through setStrokeType: pencil and other tool kinds, plane
 * shapes, solids, grids and a coordinate system.
 */
package com.caldetor.plug.image.model;

public enum StrokeType {
	FunTypePencil, FunTypeYingGuang, FunTypePaibi, MultiLine, Ellipse, Parallelogram, Diamond, Trapezoid,RightTriangle,IsocelesTriangle,Rectangle,BenHuan,Pentagon,FivePointStar,Hexagon,RectangularParallelopiped,Tetrahedron,Cylinder,Ellipsoid,TriangularPrism,Octahedron,Cone,Dihedron,FieldGrid,CoordinateSystem,EnglishGrid,FunTypeMaoBi
}
